package com.unity3d.yhpackagedownload;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YHPackageUtilTest {

    @Test
    public void md5OfAFileIsLowerCaseHex() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "hello\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("b1946ac92492d2347c6235b4d2611184", YHPackageUtil.getMD5(file.getPath()));
    }
}
