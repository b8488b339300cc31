/*
 * Fetches a sign's large image in two passes. The non-cache pass downloads it, copies it to the
 * big-image path, stores the other path through PostRecord and in signInfo.localImage, and resends
 * the file path. The display pass shows that image only if the file exists.
 */
package com.wellarel.views.sign;

import com.wellarel.convert.AppUtils;
import com.wellarel.convert.ImageSize;
import com.wellarel.convert.StoragePaths;
import com.wellarel.config.UrlDownloader;
import com.wellarel.store.PostRecord;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class SignItemTextCallback implements ResultListener {

	private SignItemLoadCallback host;

	SignItemTextCallback(SignItemLoadCallback host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {

		if (result != null && !result.fromCache) {
			String imgPath = UrlDownloader
					.downloadToFile(PostRecord.toLargeUrl(host.owner.signInfo.remoteImage));
			if (imgPath != null && !imgPath.equals("")) {
				String[] imgPaths = StoragePaths
						.signImageNames(ImageSize.Big);
				// imgPath moves to the copy only when the copy and the record update both succeed;
				// otherwise the downloaded path is sent as is.
				if (AppUtils.copyFile(imgPath, imgPaths[1])
						&& PostRecord.updateImage(
								imgPaths[0],
								host.owner.signInfo.id)) {
					imgPath = imgPaths[1];
					host.owner.signInfo.localImage = imgPaths[0];
				}
			}

			LoadResult loaded = new LoadResult(null, imgPath);
			result.getLoader().setResult(loaded);
			result.getLoader().sendResult();
		} else if (result != null) {
			Object payload = result.getExtra();
			if (payload != null) {

				try {

					if (AppUtils.isExistingFile(payload.toString())) {
						view_sign_sign_item.showImage(host.owner, payload.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
