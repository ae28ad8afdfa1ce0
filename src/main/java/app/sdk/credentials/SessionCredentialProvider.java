/*
 * Gives the Tencent Cloud SDK temporary COS credentials. Each time it fetches new credentials, it
 * copies the STS fields held in Constants.cosStsInfo into a SessionQCloudCredentials.
 */
package app.sdk.credentials;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.prirotor.cs.sdk.Constants;

//自定义获取临时密钥；
public class SessionCredentialProvider extends BasicLifecycleCredentialProvider {

    /**
     * Reads cosStsInfo at call time, so it must already hold STS data.
     */
    @Override
    public QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        return new SessionQCloudCredentials(
                Constants.cosStsInfo.getTmpSecretId(),
                Constants.cosStsInfo.getTmpSecretKey(),
                Constants.cosStsInfo.getSessionToken(),
                Constants.cosStsInfo.getStartTime(),
                Constants.cosStsInfo.getExpiredTime());

    }
}
