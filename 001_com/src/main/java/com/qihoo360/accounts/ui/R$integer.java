/*
 * Holds six named int constants as compile-time literals, read statically by name; the private
 * constructor keeps the class from being instantiated outside itself.
 */
package com.qihoo360.accounts.ui;

public final class R$integer {
  public static final int abc_config_activityDefaultDur = 2131361792;
  public static final int abc_config_activityShortDur = 2131361793;
  public static final int cancel_button_image_alpha = 2131361794;
  public static final int config_tooltipAnimTime = 2131361795;
  public static final int slide_animation_duration = 2131361796;
  public static final int status_bar_notification_info_maxnum = 2131361797;


  private R$integer() {}
}
