/*
 * Receives each possible result point reported by the ZXing decoder and hands it unchanged to the
 * ViewfinderViewOneD given at construction.
 */
package com.rallarel.qr;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallbackOneD implements ResultPointCallback {

  private final ViewfinderViewOneD viewfinderViewOneD;

  public ViewfinderResultPointCallbackOneD(ViewfinderViewOneD viewfinderViewOneD) {
    this.viewfinderViewOneD = viewfinderViewOneD;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinderViewOneD.addPossibleResultPoint(point);
  }

}
