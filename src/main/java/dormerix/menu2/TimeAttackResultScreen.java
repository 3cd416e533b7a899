/*
 * Grades rider 0's race time against the gold, silver and bronze thresholds for the current cup
 * and mode, and picks a medal sprite, message and reward. The constructor also shows this screen
 * and keeps a static best time across instances. render stacks the total time, the medal if there
 * is one, and the wrapped message. onConfirm hands the reward to CareerScreen in play mode 2 and
 * returns home otherwise.
 */
package dormerix.menu2;

import java.util.Vector;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.engine.RaceHud;
import dormerix.graphics.Draw;
import dormerix.graphics.Sprite;
import dormerix.graphics.SpriteCache;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class TimeAttackResultScreen extends BaseScreen {
    private String timeText;
    private String medalText;
    private Vector medalLines;
    /**
     * Static, so the best time survives between result screens; 0 means no time has been recorded
     * yet.
     */
    private static long currentTime = 0L;
    private static long bestTime = 0L;
    private Sprite medalImage = null;
    private int bonusPoints = 0;
    private int bonusReputation = 0;

    public TimeAttackResultScreen() {
        int time = RaceHud.race.getRider(0).getRaceTime();
        // The threshold tables hold three modes per cup, so cup 2 with mode 1 reads entry 7.
        int index = RaceHud.cupIndex * 3 + RaceHud.gameMode;
        int goldTime = RaceHud.goldTimes[index];
        int silverTime = RaceHud.silverTimes[index];
        int bronzeTime = RaceHud.bronzeTimes[index];
        // Each test needs the time to be strictly under the threshold: with a gold time of 60000,
        // a time of 60000 misses gold and is checked against silver next. Rewards drop from
        // 100/220 for gold to 60/170 for silver and 40/145 for bronze. No medal leaves both at 0
        // and medalImage null.
        if (goldTime - time > 0) {
            this.medalImage = SpriteCache.get("/gold_medal.png");
            this.medalText = GameManager.texts.getText(OptionsScreen.languageIndex, "TID_TIME_ATTACK_GOLD");
            this.bonusPoints = 100;
            this.bonusReputation = 220;
        } else if (silverTime - time > 0) {
            this.medalImage = SpriteCache.get("/silver_medal.png");
            this.medalText = GameManager.texts.getText(OptionsScreen.languageIndex, "TID_TIME_ATTACK_SILVER");
            this.bonusPoints = 60;
            this.bonusReputation = 170;
        } else if (bronzeTime - time > 0) {
            this.medalImage = SpriteCache.get("/bronze_medal.png");
            this.medalText = GameManager.texts.getText(OptionsScreen.languageIndex, "TID_TIME_ATTACK_BRONZE");
            this.bonusPoints = 40;
            this.bonusReputation = 145;
        } else {
            this.medalText = GameManager.texts.getText(OptionsScreen.languageIndex, "TID_TIME_ATTACK_NO");
        }
        this.medalLines = TextUtil.wrapText(this.medalText, "+", GameManager.screenWidth, 2);
        ScreenManager.show(this);
        currentTime = RaceHud.race.getRider(0).getRaceTime();
        // Replaces the best time when none is set or the new time is lower; for example, a best of
        // 65000 and a current time of 62000 give 62000.
        if (bestTime == 0L || bestTime > currentTime) {
            bestTime = currentTime;
        }
        addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_TIMEATTACK_RESULTS")));
        GameManager.texts.getText(OptionsScreen.languageIndex, "ID_TIME_ATTACK_NEW_RECORD");
        this.timeText = TextUtil.formatTime(currentTime);
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, null, null);
    }

    @Override
    public final void render() {
        int lineHeight = GameManager.defaultFont.getHeight();
        // The text starts a third of the way down the screen or, when a header sprite exists, one
        // and a half lines below the header's height.
        int y = GameManager.screenHeight / 3;
        if (Assets.headerSprite != null) {
            y = Assets.headerSprite.getHeight() + lineHeight * 3 / 2;
        }
        TextUtil.drawText(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_TIME_ATTACK_TOTAL_TIME"), 0, y, 36, 0);
        int timeY = y + lineHeight * 3 / 2;
        TextUtil.drawText(GameManager.defaultFont.format(this.timeText), GameManager.screenWidth >> 1, timeY, 33, 0);
        int medalY = timeY + lineHeight;
        // The message is pushed below the medal only when a medal is drawn.
        if (this.medalImage != null) {
            Draw.drawSprite(this.medalImage, GameManager.screenWidth >> 1, medalY, 17);
            medalY += this.medalImage.getHeight();
        }
        int linesY = medalY + lineHeight;
        int lineSpacing = GameManager.smallFont.getHeight();
        Draw.setClip(0, 0, GameManager.screenWidth, GameManager.screenHeight);
        for (int line = 0; line < this.medalLines.size(); line++) {
            TextUtil.drawText((String) this.medalLines.elementAt(line), GameManager.screenWidth / 2, linesY + line * lineSpacing, 17, 2);
        }
    }

    @Override
    public final boolean onConfirm() {
        if (RaceHud.playMode == 2) {
            ScreenManager.show(new CareerScreen(this.bonusPoints, this.bonusReputation, null));
        } else {
            GameManager.showHome();
        }
        return true;
    }

    @Override
    public final boolean onBack() {
        return false;
    }
}
