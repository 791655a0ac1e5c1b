/*
 * Holds the pages as parallel text and image resource id lists, where index i is page i and count
 * is their size.
 */
package com.bridetia.core.walkthrough;

import java.util.ArrayList;
import java.util.List;

public final class WalkthroughPageList {
  final List<Integer> textIds = new ArrayList<Integer>();
  final List<Integer> imageIds = new ArrayList<Integer>();
  int count = 0;

  public final void addPage(int textId, int imageId) {
    textIds.add(textId);
    imageIds.add(imageId);
    count++;
  }

}
