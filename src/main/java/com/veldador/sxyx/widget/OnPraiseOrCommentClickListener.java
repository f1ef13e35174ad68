/*
 * Callbacks for praise and comment taps on a list item, by position.
 */
package com.veldador.sxyx.widget;

public interface OnPraiseOrCommentClickListener {

  //点赞
  void onPraiseClick(int position);

  //评论
  void onCommentClick(int position);

}
