/*
 * Subclasses the support-library FileProvider without changing any of its behavior.
 */
package com.prirotor.cs.sdk;

import android.support.v4.content.FileProvider;

public class YhFileProvider
  extends FileProvider
{}
