/*
 * Vertical list shown as the data page, rebuilt from scratch on each onRefresh. It first shows the
 * rows queued by addListData, then the controller's bonus history with its images, then one line
 * of slump data. iniListData or onFree empties the queued rows. After onFree the activity
 * reference is null, so onRefresh must not be called again.
 */
package net.galrinia.gp.androidsdk.material;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.controller.GPBonusHistory;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPSlumpData;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;

/**
 * データ表示の中身。追加された数値の行、ボーナス履歴（新しい順）、スランプデータを並べる。
 */
public class GPInfoViewSub extends LinearLayout {
	private GPActivity _activity;
	/** addListData の行（font, top, totalRot, cost, bonus, payout, recovery） */
	private final List<int[]> _listData = new ArrayList<int[]>();

	public GPInfoViewSub(GPActivity activity) {
		super(activity);
		_activity = activity;
		setOrientation(VERTICAL);
	}

	public void addListData(int font, int top, int totalRot, int cost, int bonus, int payout, int recovery) {
		// Fields are stored in argument order, and onRefresh reads them back by position.
		_listData.add(new int[] {font, top, totalRot, cost, bonus, payout, recovery});
	}

	public void iniListData() {
		_listData.clear();
	}

	/**
	 * 表示を作り直す。
	 */
	public void onRefresh() {
		// Removing old views first keeps repeated refreshes from stacking duplicate rows.
		removeAllViews();
		for (int[] row : _listData) {
			// Shows total spins, cost as IN, payout as OUT and the recovery rate as a percentage.
			TextView text = addText("回転数 " + row[2] + "  IN " + row[3] + "  OUT " + row[5] + "  機械割 " + row[6] + "%");
			// Font is in tenths of a text size: a font of 120 gives setTextSize(12).
			text.setTextSize(row[0] / 10f);
			// The top value becomes top padding, spacing the row away from the one above.
			text.setPadding(0, row[1], 0, 0);
		}

		GPController controller = _activity.getController();
		addText("ボーナス履歴");
		for (GPBonusHistory history : controller.getBonusHistoryListForView()) {
			LinearLayout line = new LinearLayout(getContext());
			// An image number outside the loaded bonusImage array shows the line as text only.
			if (history.bonusImageNum < GPInfoStorage.bonusImage.length) {
				ImageView image = new ImageView(getContext());
				image.setImageBitmap(GPInfoStorage.bonusImage[history.bonusImageNum]);
				line.addView(image);
			}
			TextView text = new TextView(getContext());
			text.setTextColor(Color.WHITE);
			text.setText(history.bonus + "  " + history.rot + "G  " + history.pay + "枚");
			line.addView(text);
			addView(line);
		}

		StringBuilder slump = new StringBuilder("スランプ");
		for (GPSlumpData data : controller.getSlumpDataListForView()) {
			// Each entry is appended as game and value, for example 100 games at -50 become "
			// 100G:-50".
			slump.append("  ").append(data.game).append("G:").append(data.value);
		}
		addText(slump.toString());
	}

	private TextView addText(String str) {
		TextView text = new TextView(getContext());
		text.setTextColor(Color.WHITE);
		text.setText(str);
		addView(text);
		return text;
	}

	public void onFree() {
		_listData.clear();
		removeAllViews();
		_activity = null;
	}
}
