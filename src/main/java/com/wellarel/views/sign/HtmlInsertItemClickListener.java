/*
 * Inserts the clicked face into the host's text field at the cursor, as text parsed from an HTML
 * face tag.
 */
package com.wellarel.views.sign;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.wellarel.list.model.IntPair;
import com.wellarel.util.FaceHelper;

final class HtmlInsertItemClickListener implements AdapterView.OnItemClickListener {
  private SignNewView host;

  HtmlInsertItemClickListener(SignNewView host) {
    this.host = host;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The face index comes from the clicked view's Integer tag, not from the position argument.
    IntPair item = this.host.faceList.getItem(((Integer)view.getTag()).intValue());
    this.host.editText.getText().insert(this.host.editText.getSelectionStart(), Html.fromHtml(FaceHelper.faceTag(item.width), this.host.imageGetter, null));
  }
}
