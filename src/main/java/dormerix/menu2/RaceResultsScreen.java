/*
 * Builds a three-column results table (rank, name, total time) for the six riders of RaceHud.race,
 * sorted fastest first. While filling the rows it records the reward for rider 0. onConfirm passes
 * that reward to CareerScreen in play mode 2; any other mode returns home.
 */
package dormerix.menu2;

import java.util.Vector;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;
import dormerix.engine.RaceHud;
import dormerix.menu.MenuItem;
import dormerix.menu.ScreenManager;
import dormerix.menu.TableColumn;
import dormerix.system.Assets;
import dormerix.system.OptionsScreen;

public final class RaceResultsScreen extends TiledBackgroundScreen {
    private Vector nameLines = new Vector();
    private Vector timeLines = new Vector();
    private int rewardPoints = 0;
    private int rewardBonus = 0;

    public RaceResultsScreen() {
        super(0, false);
        this.columns = new Vector();
        this.columns.addElement(new TableColumn(12, 8));
        this.columns.addElement(new TableColumn(43, 4));
        this.columns.addElement(new TableColumn(45, 1));
        this.headers.addElement(GameManager.defaultFont.format(""));
        this.headers.addElement(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_RESULTS_NICK"));
        this.headers.addElement(GameManager.texts.getText(OptionsScreen.languageIndex, "ID_RESULTS_TOTALTIME"));
        this.showHeaders = true;
        // Only play modes 1 and 2 set canContinue.
        this.canContinue = RaceHud.playMode == 2 || RaceHud.playMode == 1;
        setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, null, null);
        addItem(new MenuItem(GameManager.texts.getText(OptionsScreen.languageIndex, "TID_RACE_RESULTS")));
        loadResults();
    }

    private void loadResults() {
        int index;
        int[] times = new int[6];
        for (index = 0; index < 6; index++) {
            times[index] = RaceHud.race.getRider(index).getRaceTime();
        }
        // order racers by time, fastest first
        int[] order = new int[6];
        // Sorts by repeated minimum: each pass takes the smallest remaining time and overwrites it
        // with 1000000 so it is not picked again. Ties go to the lower index because the
        // comparison is strict, so times {50, 40, 50, ...} give order 1, 0, 2, ... If every
        // remaining time is at least 1000000, minIndex stays -1 and that slot keeps its default 0.
        for (index = 0; index < 6; index++) {
            int min = 1000000;
            int minIndex = -1;
            int j = 0;
            while (j < 6) {
                if (times[j] < min) {
                    min = times[j];
                    minIndex = j;
                }
                j++;
            }
            if (minIndex >= 0) {
                times[minIndex] = 1000000;
                order[index] = minIndex;
            }
        }
        this.nameLines.removeAllElements();
        this.timeLines.removeAllElements();
        index = 0;
        while (index < 6) {
            this.nameLines.addElement(RaceHud.race.getRider(order[index]).getName());
            this.timeLines.addElement(GameManager.defaultFont.format(TextUtil.formatTime(RaceHud.race.getRider(order[index]).getRaceTime())));
            // When rider 0 finishes at position index, its points and bonus come from the
            // placement tables at that position. The bonus is then shifted by penaltyScore and
            // floored at 0, so a table bonus of 50 with penaltyScore -80 gives -30, which is
            // stored as 0.
            if (order[index] == 0) {
                this.rewardPoints = RaceHud.placePoints[index];
                this.rewardBonus = RaceHud.placeBonus[index];
                this.rewardBonus += RaceHud.penaltyScore;
                if (this.rewardBonus < 0) {
                    this.rewardBonus = 0;
                }
            }
            index++;
        }
        clearRows();
        for (int i = 0; i < this.nameLines.size(); i++) {
            // Rank labels are 1-based, so the third row gets "3. ".
            addCell(GameManager.defaultFont.format(new StringBuffer().append(i + 1).append(". ").toString()), 0);
            addCell((String) this.nameLines.elementAt(i), 1);
            addCell((String) this.timeLines.elementAt(i), 2);
        }
    }

    @Override
    public final boolean onConfirm() {
        if (RaceHud.playMode == 2) {
            ScreenManager.show(new CareerScreen(this.rewardPoints, this.rewardBonus, null));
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
