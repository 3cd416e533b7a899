/*
 * Lets the player pick one of the career cars and set three tuning values for it. Each value is a
 * slider step from 0 to 6, stored per car in CareerData.tracks. The constructor lays out three
 * TuningRow rows above the soft keys and adds buttons with fixed ids: 100 and 101 move between
 * rows, 102 to 107 are left/right pairs for the tuning rows, and 108/109 switch cars. Key presses
 * only mark a button pressed; handleKey acts on release by calling prevRow, nextRow, decrement or
 * increment, all of which work on selectedRow. Slider values are written back to CareerData when
 * the car is switched and when leaving through onBack.
 */
package dormerix.menu2;

import dormerix.core.GameManager;
import dormerix.engine.CareerData;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;
import dormerix.menu.ArrowButton;
import dormerix.menu.ButtonItem;
import dormerix.menu.ChoiceButton;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;

public final class GarageScreen extends Backdrop {
   /**
    * Index of the highlighted row: 0 to 2 are the tuning rows and 3 is the car selector, kept in
    * that range by nextRow and prevRow.
    */
   private int selectedRow = 0;
   /**
    * Top edge of the first tuning row; the arrows, the rows and the car picture are all placed
    * relative to it.
    */
   private int listY;
   /**
    * Read by TuningRow.drawRow, which draws this picture and carCountText at the top of the
    * screen.
    */
   Sprite carNameImage;
   String carCountText;
   private Sprite carImage = null;
   private TuningRow[] rows = new TuningRow[3];
   private String[] tuningLabels = new String[]{"ID_TUNING_MENU_TYRES", "ID_TUNING_MENU_ENGINE", "ID_TUNING_MENU_BRAKES"};

   /**
    * Vertical distance between rows is one bar height plus a quarter of it, so a 40-pixel bar
    * gives 40 + 10 = 50.
    */
   private static int rowSpacing() {
      return Assets.rowBars[0].getHeight() + Assets.rowBars[0].getHeight() / 4;
   }

   public final void onEnter() {
   }

   /**
    * Shows the car at carIndex and copies its stored tuning into the rows, so the rows must exist
    * before the first call. When CareerData.isFlagSet is false for the car, the locked picture is
    * shown and every soft key is removed, and onBack then refuses to leave.
    */
   private void loadCar(int carIndex) {
      if (CareerData.isFlagSet(carIndex)) {
         // Picture names count from 1, so car index 0 loads "/car_1.png"; a missing picture falls
         // back to that first one.
         this.carImage = SpriteCache.get(new StringBuffer().append("/car_").append(carIndex + 1).append(".png").toString());
         if (this.carImage == null) {
            this.carImage = SpriteCache.get("/car_1.png");
         }

         this.setSoftKeys(null, null, Assets.softKeyBack, Assets.softKeyBackPressed);
      } else {
         this.carImage = SpriteCache.get("/car_locked.png");
         this.setSoftKeys(null, null, null, null);
      }

      // Tuning values for car carIndex live in the CareerData.tracks entry at the same index.
      this.rows[0].value = CareerData.tracks[carIndex].gearRatio;
      this.rows[1].value = CareerData.tracks[carIndex].suspension;
      this.rows[2].value = CareerData.tracks[carIndex].brakeBias;

      // keep every tuning value within the slider range 0..6
      for(int row = 0; row < 3; ++row) {
         if (this.rows[row].value < 0) {
            this.rows[row].value = 0;
         } else if (this.rows[row].value > 6) {
            this.rows[row].value = 6;
         }
      }

      this.carNameImage = SpriteCache.get(new StringBuffer().append("/car_").append(carIndex + 1).append("_name.png").toString());
      // For example, carIndex 2 with nine entries in CareerData.tracks gives "3/9".
      this.carCountText = GameManager.defaultFont.format(new StringBuffer().append(carIndex + 1).append("/").append(CareerData.tracks.length).toString());
   }

   public GarageScreen() {
      this.carImage = SpriteCache.get(new StringBuffer().append("/car_").append(CareerData.selectedCar + 1).append(".png").toString());
      if (this.carImage == null) {
         this.carImage = SpriteCache.get("/car_1.png");
      }

      // Example: screen height 320, an OK soft key 30 high and a row spacing of 50 give listY =
      // 320 - 30 - 150 = 140, so the three rows end just above the soft keys.
      int rowsHeight = 3 * rowSpacing();
      this.listY = GameManager.screenHeight - Assets.softKeyOk.getHeight() - rowsHeight;
      this.selectedRow = 0;
      this.setSoftKeys(null, null, Assets.softKeyBack, Assets.softKeyBackPressed);
      this.addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_GARAGE_SCREEN_HEADER")));
      this.rows[0] = new TuningRow(this, "GEAR_RATIO", "GEAR_RATIO_SHORT", "GEAR_RATIO_LONG", this.listY);
      this.rows[1] = new TuningRow(this, "SUSPENSION", "SUSPENSION_STIFF", "SUSPENSION_SOFT", this.listY + rowSpacing());
      this.rows[2] = new TuningRow(this, "BRAKE_BIAS", "BRAKE_BIAS_REAR", "BRAKE_BIAS_FRONT", this.listY + 2 * rowSpacing());
      // loadCar writes into the rows created above, so it has to come after them.
      this.loadCar(CareerData.selectedCar);
      int buttonX = GameManager.screenWidth / 2 - Assets.arrowUp.getWidth() / 2;
      // The up arrow sits one spacer height above the first row, and the down arrow sits just
      // below the third row.
      ChoiceButton upArrow = new ChoiceButton(buttonX, this.listY - Assets.buttonSpacer.getHeight(), Assets.arrowUp, Assets.arrowUp, 100);
      upArrow.setOwner(this);
      upArrow.setStep(1);
      this.addItem(upArrow);
      ChoiceButton downArrow = new ChoiceButton(buttonX, this.listY + 3 * rowSpacing(), Assets.arrowDown, Assets.arrowDown, 101);
      downArrow.setOwner(this);
      downArrow.setStep(-1);
      this.addItem(downArrow);
      // Row arrows sit seven slider-knob widths left and right of the screen centre, beside the
      // seven-step slider that TuningRow draws.
      int leftX = GameManager.screenWidth / 2 - 7 * Assets.sliderParts[1].getWidth() - Assets.arrowLeft.getWidth() / 2;
      int rightX = GameManager.screenWidth / 2 + 7 * Assets.sliderParts[1].getWidth() - Assets.arrowRight.getWidth() / 2;
      int arrowY = this.listY + 3 * Assets.rowBars[0].getHeight() / 4;
      arrowY -= Assets.arrowLeft.getHeight() / 2;

      // one pair of arrow buttons per tuning row: ids 102/103, 104/105, 106/107
      for(int row = 0; row < 3; ++row) {
         // Ids pair up as 102 + 2*row and 103 + 2*row, the numbering that refreshSelection,
         // moveLeft and moveRight rely on; row 1 gives 104 and 105.
         ArrowButton leftArrow = new ArrowButton(leftX, arrowY, Assets.arrowLeft, Assets.arrowLeft, 102 + (row << 1));
         leftArrow.setOwner(this);
         leftArrow.setStep(-1);
         this.addItem(leftArrow);
         ArrowButton rightArrow = new ArrowButton(rightX, arrowY, Assets.arrowRight, Assets.arrowRight, 103 + (row << 1));
         rightArrow.setOwner(this);
         rightArrow.setStep(1);
         this.addItem(rightArrow);
         arrowY += rowSpacing();
      }

      // car selector arrows beside the car picture: ids 108/109
      arrowY = this.listY / 2 - Assets.arrowLeft.getHeight() / 2;
      // Placed just outside the car picture's left and right edges, at half of listY, where render
      // draws the picture.
      leftX = GameManager.screenWidth / 2 - this.carImage.getWidth() / 2 - 15;
      rightX = GameManager.screenWidth / 2 + this.carImage.getWidth() / 2 + 13;
      ArrowButton carLeftArrow = new ArrowButton(leftX, arrowY, Assets.arrowLeft, Assets.arrowLeft, 108);
      carLeftArrow.setOwner(this);
      carLeftArrow.setStep(-1);
      this.addItem(carLeftArrow);
      ArrowButton carRightArrow = new ArrowButton(rightX, arrowY, Assets.arrowRight, Assets.arrowRight, 109);
      carRightArrow.setOwner(this);
      carRightArrow.setStep(1);
      this.addItem(carRightArrow);
      // Runs last because it dereferences every button from 102 to 109, so all of them must
      // already be added.
      this.refreshSelection();
   }

   /**
    * Clears the selected and pressed marks on ids 102 to 109, then highlights only the pair for
    * selectedRow; row 3 gives 108 and 109, the car arrows.
    */
   private void refreshSelection() {
      for(int buttonId = 102; buttonId < 110; ++buttonId) {
         this.getButton(buttonId).setSelected(false);
         this.getButton(buttonId).setPressed(false);
      }

      this.getButton(102 + 2 * this.selectedRow).setSelected(true);
      this.getButton(103 + 2 * this.selectedRow).setSelected(true);
   }

   public final void render() {
      // The car picture is drawn at half of listY, in the space above the tuning rows.
      int carY = this.listY / 2;
      Draw.drawSprite(this.carImage, GameManager.screenWidth / 2, carY, 3);

      for(int row = 0; row < 3; ++row) {
         // Only the row equal to selectedRow is drawn highlighted; at row 3 none is.
         this.rows[row].drawRow(this.selectedRow == row);
      }

   }

   /**
    * Saves the slider values into the current car and opens RaceSelectScreen. For a car whose flag
    * is not set, nothing is saved and false is returned, so back is not handled.
    */
   public final boolean onBack() {
      if (CareerData.isFlagSet(CareerData.selectedCar)) {
         CareerData.tracks[CareerData.selectedCar].gearRatio = this.rows[0].value;
         CareerData.tracks[CareerData.selectedCar].suspension = this.rows[1].value;
         CareerData.tracks[CareerData.selectedCar].brakeBias = this.rows[2].value;
         ScreenManager.show(new RaceSelectScreen());
         return true;
      } else {
         return false;
      }
   }

   public final boolean onConfirm() {
      return false;
   }

   /**
    * Buttons act on release: a press the base class does not handle is ignored here, and a release
    * clears the pressed marks before dispatch. Even ids 102 to 108 decrement and odd ids 103 to
    * 109 increment, and both apply to selectedRow rather than to the row the button belongs to.
    */
   public final boolean handleKey(int buttonId, boolean pressed) {
      if (super.handleKey(buttonId, pressed)) {
         return true;
      } else {
         if (!pressed) {
            this.clearPressed();
            if (buttonId == 100) {
               this.prevRow();
               return true;
            }

            if (buttonId == 101) {
               this.nextRow();
               return true;
            }

            if (buttonId == 102 || buttonId == 104 || buttonId == 106 || buttonId == 108) {
               this.decrement();
               return true;
            }

            if (buttonId == 103 || buttonId == 105 || buttonId == 107 || buttonId == 109) {
               this.increment();
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Only marks the up button pressed; the row change happens when its release reaches handleKey
    * with id 100, and moveDown does the same with id 101.
    */
   public final boolean moveUp() {
      ButtonItem button;
      if ((button = this.getButton(100)) != null) {
         button.setPressed(true);
         return true;
      } else {
         return false;
      }
   }

   public final boolean moveDown() {
      ButtonItem button;
      if ((button = this.getButton(101)) != null) {
         button.setPressed(true);
         return true;
      } else {
         return false;
      }
   }

   // rows 0..2 are the tuning rows, the extra last row is the car selector
   public final boolean nextRow() {
      ++this.selectedRow;
      if (this.selectedRow == this.tuningLabels.length + 1) {
         this.selectedRow = 0;
      }

      this.refreshSelection();
      return true;
   }

   /**
    * Wraps the other way: 0 becomes -1 and is set to tuningLabels.length, which is 3.
    */
   public final boolean prevRow() {
      --this.selectedRow;
      if (this.selectedRow < 0) {
         this.selectedRow = this.tuningLabels.length;
      }

      this.refreshSelection();
      return true;
   }

   /**
    * Marks the left arrow of the highlighted row pressed, id 102 + 2*selectedRow; at row 3 that is
    * 108, the car arrow. The change itself happens on release in handleKey.
    */
   public final boolean moveLeft() {
      ButtonItem button;
      if ((button = this.getButton(102 + 2 * this.selectedRow)) != null) {
         button.setPressed(true);
         return true;
      } else {
         return false;
      }
   }

   public final boolean moveRight() {
      ButtonItem button;
      if ((button = this.getButton(103 + 2 * this.selectedRow)) != null) {
         button.setPressed(true);
         return true;
      } else {
         return false;
      }
   }

   /**
    * On a tuning row, raises the value by one up to 6, and only for a car whose flag is set. On
    * the car selector row, stores the current sliders into the car being left, steps selectedCar
    * forward through 0 to 8 with 8 wrapping to 0, and loads the next car's values.
    */
   public final boolean increment() {
      if (this.selectedRow < 3) {
         if (CareerData.isFlagSet(CareerData.selectedCar)) {
            TuningRow row;
            if ((row = this.rows[this.selectedRow]).value < 6) {
               ++row.value;
            }
         }
      } else {
         if (CareerData.isFlagSet(CareerData.selectedCar)) {
            // Saving has to happen before selectedCar changes, or the values would go into the
            // next car.
            CareerData.tracks[CareerData.selectedCar].gearRatio = this.rows[0].value;
            CareerData.tracks[CareerData.selectedCar].suspension = this.rows[1].value;
            CareerData.tracks[CareerData.selectedCar].brakeBias = this.rows[2].value;
         }

         ++CareerData.selectedCar;
         if (CareerData.selectedCar >= 9) {
            CareerData.selectedCar = 0;
         }

         this.loadCar(CareerData.selectedCar);
      }

      return true;
   }

   /**
    * Mirror of increment: lowers a tuning value down to 0, or steps selectedCar back with 0
    * wrapping to 8.
    */
   public final boolean decrement() {
      if (this.selectedRow < 3) {
         if (CareerData.isFlagSet(CareerData.selectedCar)) {
            TuningRow row;
            if ((row = this.rows[this.selectedRow]).value > 0) {
               --row.value;
            }
         }
      } else {
         if (CareerData.isFlagSet(CareerData.selectedCar)) {
            CareerData.tracks[CareerData.selectedCar].gearRatio = this.rows[0].value;
            CareerData.tracks[CareerData.selectedCar].suspension = this.rows[1].value;
            CareerData.tracks[CareerData.selectedCar].brakeBias = this.rows[2].value;
         }

         --CareerData.selectedCar;
         if (CareerData.selectedCar < 0) {
            CareerData.selectedCar = 8;
         }

         this.loadCar(CareerData.selectedCar);
      }

      return true;
   }

   public final boolean isModal() {
      return false;
   }
}
