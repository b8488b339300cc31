/*
 * Handles the title bar callback of SystemEditView: an extra that parses to 2 calls submit, while
 * a null extra or any other value is ignored.
 */
package com.wellarel.views.system;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class SaveRequestListener implements ResultListener {
  private SystemEditView owner;

  SaveRequestListener(SystemEditView owner) {
    this.owner = owner;
  }

  @Override
  public final void onResult(LoadResult result) {
    if (result.getExtra() != null) {
      switch (AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(result.getExtra())).intValue()) {
        case 2:
          SystemEditView.submit(this.owner);
          break;
        default:
          break;
      }
    }
  }
}
