package com.wellarel.util;

/****
 * 抽象类基础类
 *
 */
public class AbstractBase {

	//防止直接new def 以期化对象
	protected AbstractBase()
	{
		
	}
}
