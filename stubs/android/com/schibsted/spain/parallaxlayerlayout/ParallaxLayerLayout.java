/*
 * Stand-in for ParallaxLayerLayout of the parallax-layer-layout library
 * (com.schibsted.spain:parallax-layer-layout), which no package registry serves. Only what the app
 * calls: a FrameLayout whose children are layers, the first the deepest; a TranslationUpdater
 * (SensorTranslationUpdater) hands it the device tilt, and each layer moves with it, the nearer
 * layers further.
 */
package com.schibsted.spain.parallaxlayerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ParallaxLayerLayout extends FrameLayout {
  /** The largest move of the nearest layer, in dp, at full tilt. */
  private static final float MAX_OFFSET_DP = 16f;

  /** Hands the layout its tilt through updateTranslations while subscribed. */
  public interface TranslationUpdater {
    void subscribe(ParallaxLayerLayout parent);

    void unSubscribe();
  }

  private TranslationUpdater translationUpdater;

  public ParallaxLayerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setTranslationUpdater(TranslationUpdater translationUpdater) {
    if (this.translationUpdater != null) {
      this.translationUpdater.unSubscribe();
    }
    this.translationUpdater = translationUpdater;
    translationUpdater.subscribe(this);
  }

  /** translations: the tilt as {x, y}, each from -1 to 1. */
  public void updateTranslations(float[] translations) {
    float maxOffset = MAX_OFFSET_DP * getResources().getDisplayMetrics().density;
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View layer = getChildAt(i);
      float depth = (i + 1) / (float) count;
      layer.setTranslationX(translations[0] * maxOffset * depth);
      layer.setTranslationY(translations[1] * maxOffset * depth);
    }
  }
}
