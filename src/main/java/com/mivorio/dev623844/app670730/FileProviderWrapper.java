/*
 * Adds nothing to the support library's FileProvider; all behavior is inherited.
 */
package com.mivorio.dev623844.app670730;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

}
