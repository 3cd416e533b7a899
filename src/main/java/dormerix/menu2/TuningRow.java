/*
 * Draws one tuning slider in the garage: a full-width bar, a title, two end labels and a
 * seven-step slider whose knob position is value, 0 to 6. GarageScreen keeps value in that range
 * and writes it directly. Each row also draws the garage's car name picture and count text, so
 * they are redrawn whenever any row draws.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.graphics.Draw;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class TuningRow {
   private String title;
   private String shortLabel;
   private String longLabel;
   private int rowY;
   int value;
   private final GarageScreen garage;

   public TuningRow(GarageScreen garage, String titleKey, String shortKey, String longKey, int rowY) {
      this.garage = garage;
      this.value = 0;
      this.rowY = rowY;
      this.title = GameManager.texts.getText(OptionsScreen.languageIndex, titleKey);
      this.shortLabel = GameManager.texts.getText(OptionsScreen.languageIndex, shortKey);
      this.longLabel = GameManager.texts.getText(OptionsScreen.languageIndex, longKey);
      // Every row writes the same garage display flags and topRowY, so the order in which rows are
      // built does not matter.
      garage.showLogo = false;
      garage.showTopRow = true;
      garage.topRowY = Assets.titleIcon.getHeight() / 2 + 3 * Assets.tuningSpacer.getHeight() / 2;
   }

   public final void drawRow(boolean selected) {
      int barIndex = 0;
      // The highlighted row uses the second bar sprite.
      if (selected) {
         barIndex = 1;
      }

      int barWidth = Assets.rowBars[barIndex].getWidth();

      // Draws screenWidth / barWidth + 1 tiles, so a partial last tile reaches the right edge.
      for(int column = 0; column <= GameManager.screenWidth / barWidth; ++column) {
         Draw.drawSprite(Assets.rowBars[barIndex], column * barWidth, this.rowY, 20);
      }

      int stepWidth = Assets.sliderParts[0].getWidth();
      // Left edge of seven notches with 1-pixel gaps centred on the screen: with 10-pixel notches
      // it is centre - 5 - 30 - 3 = centre - 38, and the last notch ends at centre + 38.
      int sliderX = GameManager.screenWidth / 2 - stepWidth / 2 - 1 - stepWidth - 1 - stepWidth - 1 - stepWidth;
      int sliderY = this.rowY + 3 * Assets.rowBars[barIndex].getHeight() / 4;

      for(int step = 0; step < 7; ++step) {
         Draw.drawSprite(Assets.sliderParts[0], sliderX + step * (stepWidth + 1), sliderY, 6);
      }

      // The knob is drawn over notch number value, so value 6 lands on the last notch.
      Draw.drawSprite(Assets.sliderParts[1], sliderX + this.value * (stepWidth + 1), sliderY, 6);
      TextUtil.drawText(this.title, GameManager.screenWidth / 2, this.rowY + Assets.rowBars[barIndex].getHeight() / 4, 3, 0);
      TextUtil.drawText(this.shortLabel, 0, this.rowY + 3 * Assets.rowBars[barIndex].getHeight() / 4, 6, 0);
      TextUtil.drawText(this.longLabel, GameManager.screenWidth, this.rowY + 3 * Assets.rowBars[barIndex].getHeight() / 4, 10, 0);
      int topRowY = this.garage.topRowY;
      Draw.drawSprite(this.garage.carNameImage, GameManager.screenWidth, topRowY - Assets.titleIcon.getHeight() / 2 + 7, 24);
      TextUtil.drawText(this.garage.carCountText, GameManager.screenWidth, topRowY + Assets.titleIcon.getHeight() / 2, 40, 0);
   }
}
