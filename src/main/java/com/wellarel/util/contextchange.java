/*
 * Declares one native method that takes a boolean flag and returns bytes.
 */
package com.wellarel.util;

public class contextchange
{
    public native byte[] Get_Parameter_Test(boolean flag);
}
