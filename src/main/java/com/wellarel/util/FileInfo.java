/*
 * Holds a file name and an index starting at 0, extending AbstractBase.
 */
package com.wellarel.util;

public final class FileInfo extends AbstractBase {
	public int index = 0;
	public String fileName;
}
