package com.wellarel.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 头像小图路径换成大图路径(好友头像的两种尺寸) */
public class StoragePathsTest {
	@Test
	public void renamesAHeadImagePathBetweenSizes() {
		String small = "/sd/user/" + StoragePaths.headFileName(ImageSize.Small);
		// A head file name is UserHead_, a 36-character id, then _s or _b before .png.
		assertTrue(small.matches("/sd/user/UserHead_[0-9a-f-]{36}_s\\.png"));
		String big = StoragePaths.renameImagePath(small, ImageSize.Small, ImageSize.Big);
		assertEquals(small.replace("_s.png", "_b.png"), big);
		// Renaming is reversible: small to big and back gives the first path.
		assertEquals(small, StoragePaths.renameImagePath(big, ImageSize.Big, ImageSize.Small));
		// 只换 png 头像；签名、聊天的 jpg 原样返回，null 为 ""
		assertEquals("/sd/sign/a_s.jpg", StoragePaths.renameImagePath("/sd/sign/a_s.jpg", ImageSize.Small, ImageSize.Big));
		assertEquals("", StoragePaths.renameImagePath(null, ImageSize.Small, ImageSize.Big));
	}
}
