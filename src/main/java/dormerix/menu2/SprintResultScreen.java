/*
 * Shows the outcome of a two-rider race: rider 0's time next to PlayerNameScreen.playerName, rider
 * 1's time next to its name, and a won or lost message wrapped into lines. The win decision and
 * the rewards are fixed in the constructor. onConfirm hands the rewards to CareerScreen in play
 * mode 2, and otherwise clears the screen and goes home.
 */
package dormerix.menu2;

import java.util.Vector;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.engine.RaceHud;
import dormerix.graphics.Draw;
import dormerix.menu.ScreenManager;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class SprintResultScreen extends Backdrop {
    private boolean playerWon = true;
    private long playerTime = 0L;
    private long opponentTime = 0L;
    private String opponentTimeText;
    private String playerTimeText;
    private String opponentName;
    private int rewardPoints = 0;
    private int rewardBonus = 0;
    private Vector resultLines;

    public SprintResultScreen() {
        this.playerTime = RaceHud.race.getRider(0).getRaceTime();
        this.showTitle = false;
        this.opponentTime = RaceHud.race.getRider(1).getRaceTime();
        this.opponentName = RaceHud.race.getRider(1).getName();
        // Both times are prefixed with a colon and two spaces before formatting.
        this.opponentTimeText = GameManager.defaultFont.format(new StringBuffer().append(":  ").append(TextUtil.formatTime(this.opponentTime)).toString());
        this.playerTimeText = GameManager.defaultFont.format(new StringBuffer().append(":  ").append(TextUtil.formatTime(this.playerTime)).toString());
        // The player wins when the opponent is slower or has a time of 0. Equal non-zero times
        // count as a loss: 12000 against 12000 loses, while 12000 against 0 wins.
        this.playerWon = this.opponentTime > this.playerTime || this.opponentTime == 0L;
        if (this.playerWon) {
            // A win is worth 100 points and 320 bonus; a loss leaves both at 0.
            this.rewardPoints = 100;
            this.rewardBonus = 320;
        }
        this.resultLines = TextUtil.wrapText(GameManager.texts.getText(OptionsScreen.languageIndex, this.playerWon ? "TID_14MILE_YOU_WON" : "TID_14MILE_YOU_LOST"), "+", GameManager.screenWidth, 2);
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, null, null);
    }

    @Override
    public final void render() {
        int lineHeight = GameManager.defaultFont.getHeight();
        // The player row sits at half the screen height and the opponent row one default-font
        // height lower. The message starts one more line below, spaced by small-font height.
        int firstRowY = GameManager.screenHeight / 2;
        TextUtil.drawText(this.playerTimeText, GameManager.screenWidth / 2, firstRowY, 36, 0);
        TextUtil.drawText(PlayerNameScreen.playerName, GameManager.screenWidth / 2, firstRowY, 40, 0);
        int secondRowY = firstRowY + lineHeight;
        TextUtil.drawText(this.opponentTimeText, GameManager.screenWidth / 2, secondRowY, 36, 0);
        TextUtil.drawText(this.opponentName, GameManager.screenWidth / 2, secondRowY, 40, 0);
        int linesY = secondRowY + lineHeight;
        int lineSpacing = GameManager.smallFont.getHeight();
        Draw.setClip(0, 0, GameManager.screenWidth, GameManager.screenHeight);
        for (int line = 0; line < this.resultLines.size(); line++) {
            TextUtil.drawText((String) this.resultLines.elementAt(line), GameManager.screenWidth / 2, linesY + line * lineSpacing, 17, 2);
        }
    }

    @Override
    public final boolean onConfirm() {
        if (RaceHud.playMode == 2) {
            ScreenManager.show(new CareerScreen(this.rewardPoints, this.rewardBonus, null));
        } else {
            ScreenManager.show(null);
            GameManager.showHome();
        }
        return true;
    }

    @Override
    public final boolean onBack() {
        return false;
    }
}
