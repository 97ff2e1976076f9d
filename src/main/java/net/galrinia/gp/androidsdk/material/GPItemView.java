/*
 * Shows the player's items in a popup list, with items in use first and carried items after them,
 * all read from GPPlayStorage. Carried items the controller does not allow right now are greyed
 * out and cannot be tapped. Tapping an enabled carried item stores it in targetItem and opens a
 * confirm dialog through GPMyDialog, which calls back into onCreateDialogIF. A use button sends
 * the request through the controller with this view as the network listener. onResponse then
 * applies the effect for USE_ITEM and shows a success dialog for USE_ITEM_FIX. onPopupCreate must
 * run before the list works, and onPopupDestroy tears the view down through onFree.
 */
package net.galrinia.gp.androidsdk.material;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;
import java.util.EnumSet;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.controller.GPItemState;
import net.galrinia.gp.androidsdk.controller.GPMorningParam;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPItemGenre;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.network.GPNetwork;
import net.galrinia.gp.androidsdk.network.GPNetworkListenerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.GPDateUtil;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;
import net.galrinia.gp.androidsdk.util.MagicTextView;

public class GPItemView extends LinearLayout implements GPPopupLayerIF, GPNetworkListenerIF,GPDialogIF
{
	/**
	 * List, back button and title bar of the inflated layout. All three are looked up only in
	 * onPopupCreate, so they stay null until it runs; onFree clears bk_lv again.
	 */
	ListView bk_lv = null;
	ImageButton bk_ib = null;
	ImageView bk_title = null;
	private Context _context;
	/**
	 * Which use button was pressed in the use dialog: BONUS for the first, ON for the second.
	 * onResponse maps this to the stored bonus-cut setting, and any other value maps to Off.
	 * onFree sets it to null.
	 */
	private GPBonusCut selectedBonusCut = GPBonusCut.OFF;
	/**
	 * Static guard so only one use dialog opens at a time. An item tap sets it, and it is cleared
	 * by the dialog's cancel button, after a USE_ITEM_FIX reply, or by resetStaticVar.
	 */
	private static boolean DialogDrawFlag;
	
	/**
	 * The low byte of a row type holds its kind (CARRY or USING) and the high byte holds flags.
	 * The item click handler accepts a row only when its CARRY bit is set and every bit under
	 * FLAG_MASK is zero.
	 */
	public static final short GP_ITEMVIEW_TYPE_DISABLED = (short) 0x8000; // トランス不可
	public static final short GP_ITEMVIEW_TYPE_FLAG_MASK = (short) 0xff00;
	public static final short GP_ITEMVIEW_TYPE_CARRY = (short) 1; // 所持しているアイテム
	public static final short GP_ITEMVIEW_TYPE_USING = (short) 2; // 使用中のアイテム
	/**
	 * 静的変数再設定
	 */
	public static void resetStaticVar() {
		instance = null;
		DialogDrawFlag = false;
	}
	static {
		// Runs once at class load, so the static instance and the dialog guard start cleared.
		resetStaticVar();
	}
	/**
	 * Created in onPopupCreate; panelUpDate refreshes only while it is non-null.
	 */
	ItemListAdapter _adapter;

	/**
	 * Last row view of each kind returned by the adapter; onFree destroys their drawing caches.
	 */
	View CarryView = null;
	View UsingView = null;
	/**
	 * Text for the next dialog. drawDialogUse and drawDialogSuccess fill these before asking
	 * GPMyDialog for a dialog, and onCreateDialogIF reads them to build it.
	 */
	String title = "";
	String msg = "";

	/**
	 * Row holder kept in each row view's tag. Its type records which row layout it was built for,
	 * plus the disabled flag; timeText and timeText2 are filled only for rows in use.
	 */
	static class ViewHolder {
		LinearLayout blockLayout;
		TextView nameText;
		TextView countText;
		MagicTextView timeText;
		TextView timeText2;
		TextView detailText;
		short type;
		/**
		 * Resets type and drops every view reference before a replacement holder is built for a
		 * re-inflated row.
		 */
		public void Free() {
			type = 0;
			if(blockLayout != null)
			{
				blockLayout.destroyDrawingCache();
				blockLayout = null;
			}
			nameText = null;
			countText = null;
			detailText = null;
			timeText = null;
			timeText2 = null;
		}
	}

	/**
	 * 所持しているアイテム表示用View(ListView)
	 */
	private View getCarryView(int position, View convertView, ViewGroup parent) {
		// Fills a row for a carried item. A recycled convertView is reused when its holder has the
		// CARRY bit; otherwise the carry row layout is inflated and a new holder is stored in its
		// tag.
		ViewHolder viewHolder = null;
		Boolean newViewFlag = true;
		boolean disableFlg = false;


		if (convertView != null) {
			if (convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
				// Masking with 1 checks only the CARRY bit, so a greyed carry row (0x8001) is
				// reused as well, while a row-in-use holder (type 2) gives 0 and forces a fresh
				// inflate.
				if ((viewHolder.type & GP_ITEMVIEW_TYPE_CARRY) == 1) {
					newViewFlag = false;
				}
			}
		}
		if (newViewFlag == true) {
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.gpsdk_itemlist_view_row, null);

			if (viewHolder != null) {
				viewHolder.Free();
			}
			viewHolder = new ViewHolder();
			viewHolder.blockLayout = (LinearLayout) convertView.findViewById(R.id.item_block);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.item_num);
			viewHolder.detailText = (TextView) convertView.findViewById(R.id.item_detail);
			viewHolder.type = GP_ITEMVIEW_TYPE_CARRY;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// position is already carry-relative here, because the adapter subtracts the in-use count
		// before calling.
		GPItem tmpItem = GPPlayStorage.getIns().getCarryItemList().get(position);

		viewHolder.blockLayout.setBackgroundResource(R.drawable.i_004);
		viewHolder.nameText.setText(tmpItem.getItemName());

		GPController controller = ((GPActivity) _context).getController();
		// An item is usable only if its genre is in the controller's allowed set; each item type
		// below adds its own further checks.
		EnumSet<GPItemGenre> allowUseItemFlagSet = controller.getAllowUseItemFlagSet(tmpItem);

		// DIRECT items are also blocked when the controller's use flag for the item is off or the
		// morning event is active.
		if (tmpItem.getItemType() == GPItem.ITEM_TYPE_DIRECT) {
			if (allowUseItemFlagSet.contains(GPItem.getItemGenre(tmpItem)) == false || controller.getUseItemFlag(tmpItem) == false || controller.isEventMorning() == true) {
				disableFlg = true;
			}
		} else if (tmpItem.getItemType() == GPItem.ITEM_TYPE_MORNING) {
			// MORNING items also need the ITEM_GENRE_1302 genre allowed, and they are blocked
			// during the morning event.
			if (allowUseItemFlagSet.contains(GPItem.getItemGenre(tmpItem)) == false || allowUseItemFlagSet.contains(GPItemGenre.ITEM_GENRE_1302) == false || controller.isEventMorning() == true) {
				disableFlg = true;
			}
		} else if (tmpItem.getItemType() == GPItem.ITEM_TYPE_1302) {
			// 1302 items need the extended use flag and the MORNING genre allowed, and they are
			// blocked during the morning event.
			if (allowUseItemFlagSet.contains(GPItem.getItemGenre(tmpItem)) == false || controller.getUseItemFlagEx(tmpItem) == false || allowUseItemFlagSet.contains(GPItemGenre.MORNING) == false || controller.isEventMorning() == true) {
				disableFlg = true;
			}
		} else if (tmpItem.getItemType() == GPItem.ITEM_TYPE_1303) {
			// 1303 items need only their genre and the extended use flag.
			if (allowUseItemFlagSet.contains(GPItem.getItemGenre(tmpItem)) == false || controller.getUseItemFlagEx(tmpItem) == false) {
				disableFlg = true;
			}
		} else {
			// Every other item type depends on its genre alone.
			if (allowUseItemFlagSet.contains(GPItem.getItemGenre(tmpItem)) == false) {
				disableFlg = true;
			}
		}

		// 使用ボタンのグレーアウト
		if (disableFlg) {
			viewHolder.nameText.setTextColor(0xff666666);
			viewHolder.countText.setTextColor(0xff666666);
			viewHolder.detailText.setTextColor(0xff666666);
			// This flag is what makes the click handler ignore the row. The compound |= narrows
			// back to short without a cast.
			viewHolder.type |= GP_ITEMVIEW_TYPE_DISABLED;
		} else {
			viewHolder.nameText.setTextColor(0xffffffff);
			viewHolder.countText.setTextColor(0xffffffff);
			viewHolder.detailText.setTextColor(0xffffffff);
			// Masking with 0xff drops every flag bit, e.g. 0x8001 becomes 0x0001, so a row
			// recycled from a greyed item becomes tappable again.
			viewHolder.type &= 0xff;
		}
		viewHolder.countText.setText("×" + tmpItem.getCarryCount());

		viewHolder.detailText.setText(tmpItem.getItemDetail());

		return convertView;
	}
	
	/**
	 * Last constructed GPItemView. getInstance returns it until delInstance, onFree or
	 * resetStaticVar clears it.
	 */
	private static GPItemView instance = null;
	/**
	 * Adds the inflated item list layout as the only child and fills the parent. Sizes and
	 * listeners are set later, in onPopupCreate.
	 */
	public GPItemView(Context context) {
		super(context);
		_context = context;
		instance = this;

		setFocusable(true);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(inflater.inflate(R.layout.gpsdk_itemlist_view, null , false));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}
	public static GPItemView getInstance(){
		return instance;
	}
	public static void delInstance(){
		if(instance != null){
			instance = null;
		}
	}
	/**
	 * 使用中のアイテム表示用View(ListView)
	 */
	private View getUsingView(int position, View convertView, ViewGroup parent) {
		// Fills a row for an item in use with name, count, detail and the remaining time. Both
		// time views always get the same text.
		ViewHolder viewHolder = null;
		Boolean newViewFlag = true;
		if (convertView != null) {
			if (convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
				if ((viewHolder.type & GP_ITEMVIEW_TYPE_USING) == 1) {
					newViewFlag = false;
				}
			}
		}
		// For rows in use the adapter passes position unchanged, since these items come first in
		// the list.
		GPItem tmpItem = GPPlayStorage.getIns().getUsingItemList().get(position);
		if (newViewFlag == true) {
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.gpsdk_itemlist_view_use_row, null);

			if (viewHolder != null) {
				viewHolder.Free();
			}
			viewHolder = new ViewHolder();
			viewHolder.blockLayout = (LinearLayout) convertView .findViewById(R.id.item_block);
			viewHolder.nameText = (TextView) convertView .findViewById(R.id.item_name);
			viewHolder.countText = (TextView) convertView .findViewById(R.id.item_num);
			viewHolder.detailText = (TextView) convertView .findViewById(R.id.item_detail);
			viewHolder.timeText = (MagicTextView) convertView .findViewById(R.id.item_time);
			viewHolder.timeText2 = (TextView) convertView .findViewById(R.id.item_time2);
			viewHolder.type = GP_ITEMVIEW_TYPE_USING;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.blockLayout.setBackgroundResource(R.drawable.i_003);
		viewHolder.nameText.setText(tmpItem.getItemName());
		viewHolder.countText.setText("×" + tmpItem.getCarryCount());
		viewHolder.detailText.setText(tmpItem.getItemDetail());
		/** 制限時間: **/
		if (tmpItem.hasLimitTime()) {
			// 使用中アイテムの場合、制限時間を表示
			GPItemState tmpItemState = GPPlayStorage.getIns().getItemState(GPItem.getItemGenre(tmpItem));
			// When the item has a time limit but no state is stored, both time texts are left as
			// they were.
			if (tmpItemState != null) {
				long remainTime = tmpItemState.getRemainTime();
				if (remainTime > 0) {
					// Converts milliseconds to whole seconds, then to minutes plus one. For
					// example, 90,500 ms gives 90 s, and 90/60 = 1 is shown as 2 minutes; 30,000
					// ms shows 1.
					remainTime = remainTime / 1000;
					viewHolder.timeText.setText("残り " + ((int)remainTime / 60 + 1) + " 分");
					viewHolder.timeText2.setText("残り " + ((int)remainTime / 60 + 1) + " 分");
				}
				else {
					// An expired or zero remaining time shows 0 minutes.
					viewHolder.timeText.setText("残り 0 分");
					viewHolder.timeText2.setText("残り 0 分");
				}
			}
		} else {
			// Items without a time limit show an infinite remaining time.
			viewHolder.timeText.setText("残り ∞ 分");
			viewHolder.timeText2.setText("残り ∞ 分");
		}
		
		viewHolder.nameText.setTextColor(0xffffffff); 
		viewHolder.countText.setTextColor(0xffffffff); 
		viewHolder.detailText.setTextColor(0xffffffff); 
		viewHolder.timeText.setTextColor(0xffffff00);
		viewHolder.timeText2.setTextColor(0xffffff00); 
		return convertView;
	}

	/**
	 * Called from onPopupDestroy. It clears the static instance and detaches the adapter from the
	 * list before dropping it. It also strips the list's divider and click listener, nulls
	 * _context and removes every child.
	 */
	public void onFree(){
		LogUtil.d("onFree","GPItemView");
		
		delInstance();
		
		if(CarryView != null){
			CarryView.destroyDrawingCache();
		}
		if(UsingView != null){
			UsingView.destroyDrawingCache();
		}
		selectedBonusCut = null;
		
		if(targetItem != null){
			targetItem = null;
		}
		if(_adapter != null){
			if(bk_lv != null)
				bk_lv.setAdapter(null);
			_adapter = null;
		}
		
		if( bk_lv != null ){
			bk_lv.clearDisappearingChildren();
			bk_lv.setDivider(null);
			bk_lv.setOnItemClickListener(null);
			bk_lv.destroyDrawingCache();
			bk_lv = null;
		}
		if(_context != null){
			_context = null;
		}
		destroyDrawingCache();
		removeAllViews();
	}
	/**
	 * Sizes the title bar, back button and list, wires their listeners, attaches a new adapter and
	 * returns this view as the popup content.
	 */
	@Override
	public View onPopupCreate(final GPActivity activity )
	{
		// Sizes are laid out for a 750-pixel-wide screen: scale = real width / 750. For example,
		// 1080 px gives 1.44, so the title bar is 1080 wide and (int)(96*0.75*1.44) = 103 px tall.
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		float scale = ((float) outMetrics.widthPixels)/750.0f;
		/** タイトルバー **/
		bk_title = (ImageView)findViewById(R.id.itemlist_title);
		FrameLayout.LayoutParams fParams1 = new FrameLayout.LayoutParams((int)(750.0f*scale),(int)(96*0.75f*scale));
		bk_title.setLayoutParams(fParams1);
		/** BACKボタン **/
		bk_ib = (ImageButton)findViewById(R.id.itemlist_button);
		FrameLayout.LayoutParams fParams2 = new FrameLayout.LayoutParams((int)(138*scale),(int)(42*scale));
		fParams2.setMargins((int)(75*scale),  (int)(20*0.75f*scale), 0, 0);
		bk_ib.setLayoutParams(fParams2);
		// This listener only swaps the pressed and normal images. Returning false lets the
		// button's own touch handling run, so the click listener below still fires.
		bk_ib.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				//press
				case MotionEvent.ACTION_DOWN:

					bk_ib.setBackgroundResource(R.drawable.back_b);
				break;
				//up
				case MotionEvent.ACTION_UP:

					bk_ib.setBackgroundResource(R.drawable.back_a);
				break;

				//cancel
				case MotionEvent.ACTION_CANCEL:

					bk_ib.setBackgroundResource(R.drawable.back_a);
				break;

				}
				return false;
			}
		});
		// Back is delegated to the scene's onBackKeyDown, which requires the activity's scene to
		// be a GPSimulatorSceneBase.
		bk_ib.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((GPSimulatorSceneBase)activity.getScene()).onBackKeyDown();
			}});
		/** リスト **/
		bk_lv = (ListView)findViewById( R.id.itemlist_list );
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity=Gravity.CENTER;
		bk_lv.setLayoutParams(params);
		bk_lv.setScrollingCacheEnabled(false);
		// A transparent background and cache-color hint let the popup's backdrop show through the
		// list.
		bk_lv.setBackgroundColor(0x00000000);
		bk_lv.setCacheColorHint(0x00000000);
		bk_lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        		ListView list = (ListView) parent;
        		// The tag is the holder set by getCarryView or getUsingView. position indexes the
        		// combined list, so getItemAtPosition goes through ItemListAdapter.getItem.
        		ViewHolder viewHolder = (ViewHolder) view.getTag();

				// 使用可能な所持アイテムのみ
				if ((viewHolder.type & GP_ITEMVIEW_TYPE_CARRY) != 0) {
					if ((viewHolder.type & GP_ITEMVIEW_TYPE_FLAG_MASK) == 0) {
						// The guard stops a second tap from opening another use dialog. The
						// targetItem set here is what the dialog buttons and onResponse act on.
						if(!DialogDrawFlag){
							DialogDrawFlag = true;
							targetItem = (GPItem) list.getItemAtPosition(position);
							drawDialogUse(targetItem.getItemName(), targetItem.getItemDetail());
						}
					}
				}
            }
         });
		_adapter = new ItemListAdapter();
		bk_lv.setAdapter(_adapter);

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// 0x80000000 is half-transparent black behind the list.
		this.setBackgroundColor( 0x80000000 );
		return this;
	}
	
	@Override
	public void onPopupDestroy( final GPActivity activity )
	{
		onFree();
	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the popup, so touches do not reach the views beneath
		// it.
		return true;
	}
	/**
	 * Shows items in use first, then carried ones, as one list. With 2 in use and 3 carried,
	 * getCount is 5, positions 0–1 are rows in use, and position 3 is carry index 1.
	 */
	private class ItemListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty.
			return (((GPPlayStorage.getIns().getCarryItemList() == null) ? 0 : GPPlayStorage.getIns().getCarryItemList().size()) + ((GPPlayStorage.getIns().getUsingItemList() == null) ? 0 : GPPlayStorage.getIns().getUsingItemList().size()));
		}

		@Override
		public Object getItem(int position) {

			// 範囲外
			if (getCount() <= position) {
				return null;
			}

			if ((GPPlayStorage.getIns().getUsingItemList() != null) && (position < GPPlayStorage.getIns().getUsingItemList().size())) {
				return GPPlayStorage.getIns().getUsingItemList().get(position);
			}

			position -= GPPlayStorage.getIns().getUsingItemList().size();

			if ((GPPlayStorage.getIns().getCarryItemList() != null) && (position < GPPlayStorage.getIns().getCarryItemList().size())) {
				return GPPlayStorage.getIns().getCarryItemList().get(position);
			}

			return null;

		}

		@Override
		public long getItemId(int position) {
			GPItem item = (GPItem) getItem(position);
			if (item == null) {
				return 0;
			}
			return item.getItemId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 範囲外
			if (getCount() <= position) {
				return null;
			}

			// 使用中の場合
			if (position < GPPlayStorage.getIns().getUsingItemList().size()) {
				// The last row built of each kind is kept for onFree.
				UsingView = getUsingView(position, convertView, parent);
				return UsingView;
			}
			position -= GPPlayStorage.getIns().getUsingItemList().size();
			if (position < GPPlayStorage.getIns().getCarryItemList().size()) {
				CarryView = getCarryView(position, convertView, parent);
				return CarryView;
			}
			return null;
		}
	}

	
	
	// ---------------------------------------------
	// ネットワーク
	// ---------------------------------------------
	/**
	 * ネットワーク成功時
	 */
	@Override
	public boolean onResponse(GPNetworkRequest result) {
		// Handles the two replies to a use, both acting on the targetItem chosen in the list.
		// USE_ITEM applies the effect and the item bookkeeping, then hands the item to the
		// controller. USE_ITEM_FIX shows the success dialog. Returns true only when the limit time
		// fails to parse; otherwise it returns false.
		LogUtil.d(getClass().getSimpleName(), "onResponse:" + result.getIfId());
		
		// The list is refreshed first for every reply, so the rows reflect current storage.
		panelUpDate();
		if (result.getReqType() == GPNetwork.ReqType.USE_ITEM) {
			// アイテムの効果適用
			GPActivity activity = (GPActivity) _context;

			GPItemGenre itemGenre = GPItem.getItemGenre(targetItem);
			

			// 使用アイテムがBONUS_CUTのとき、コントローラに反映
			if (itemGenre == GPItemGenre.BONUS_CUT) {

				// With a JAC game there are three settings: BONUS gives Bonus, ON gives Jac, and
				// anything else gives Off. Without one, BONUS gives Bonus and anything else gives
				// Off. The setting is saved before the controller is told to switch.
				if( GPInfoStorage.existJacGame == true )
				{
					if(selectedBonusCut == GPBonusCut.BONUS )
					{
						GPSettingStorage.bonuscut = GPSettingStorage.BonusCut.Bonus;// ボーナスカット
					}
					else if(selectedBonusCut == GPBonusCut.ON)
					{
						GPSettingStorage.bonuscut = GPSettingStorage.BonusCut.Jac;
					}
					else
					{
						GPSettingStorage.bonuscut = GPSettingStorage.BonusCut.Off;// Off
					}
				}
				else
				{
					if(selectedBonusCut == GPBonusCut.BONUS )
					{
						GPSettingStorage.bonuscut = GPSettingStorage.BonusCut.Bonus;// ボーナスカット
				}
				else
					{
						GPSettingStorage.bonuscut = GPSettingStorage.BonusCut.Off;// Off
					}
				}
				GPSettingStorage.save((GPActivity) _context);

				activity.getController().setResvChangeBonusCut();

			}
			// 使用アイテムがAUTOのとき、コントローラに反映
			else if (itemGenre == GPItemGenre.AUTO) {
				// Auto-play is set in memory here; unlike the bonus-cut and reach-cut branches, no
				// save call follows.
				GPSettingStorage.autoplay = true;
				activity.getController().setResvChangeAutoPlay();
			}
			// リーチカットアイテムの適用
			else if (itemGenre == GPItemGenre.REACH_CUT) {
				GPSettingStorage.reachcut = true;
				GPSettingStorage.save((GPActivity)_context);
				activity.getController().setResvChangeReachCut();
			}
			/** 制限時間 **/
			String limitTimeStr = GPPlayStorage.getIns().getStr(GPPlayS.ITEM_LIMIT_T);
			Date limitDate = null;
			// 制限あり
			if (0 < limitTimeStr.length() && !limitTimeStr.trim().equals("-1")) {
				try {
					limitDate = GPDateUtil.getDate(limitTimeStr);
				} catch (ParseException e) {
					LogUtil.e(getClass().getSimpleName(), "効果終了時間の解析エラー", e);
					return true;
				}
			}
			// アイテムに時間記録
			targetItem.setLimitTime(limitDate);

			// カウント設定記録
			int carryCount = targetItem.getCarryCount();

			// The carry count drops only when it is positive, so it never goes below zero; the
			// used count always rises by one.
			if (0 < carryCount) {
				carryCount -= 1;
				targetItem.setCarryCount(carryCount);
			}

			int useCount = targetItem.getUsedCount();
			targetItem.setUsedCount(++useCount);

			String itemSetting = GPPlayStorage.getIns().getStr(GPPlayS.ITEM_SETTING);
			int intSetting = 0;
			// A missing or empty setting stores 0; a non-numeric string makes parseInt throw
			// NumberFormatException out of this method.
			if (itemSetting != null && 0 < itemSetting.length()) {
				intSetting = Integer.parseInt(itemSetting);
			}

			targetItem.setRandSetting(intSetting);

			String morningStr = GPPlayStorage.getIns().getStr(GPPlayS.ITEM_MORNING);
			// Morning parameters are replaced only when storage holds a non-empty string;
			// otherwise the item keeps its previous ones.
			if (morningStr != null && 0 < morningStr.length()) {
				targetItem.setMorningParam(new GPMorningParam(morningStr));
			}

			String paramSStr = GPPlayStorage.getIns().getStr(GPPlayS.ITEM_PARAM_S);
			// setParam_s ignores the type, so these three calls all set the one itemParam_s field.
			targetItem.setParam_s(GPItem.ITEM_TYPE_DIRECT, paramSStr);
			targetItem.setParam_s(GPItem.ITEM_TYPE_1302, paramSStr);
			targetItem.setParam_s(GPItem.ITEM_TYPE_1303, paramSStr);

			// Once every field is updated, the controller is asked to carry out the use of this
			// item.
			activity.getController().requestUseItem(targetItem);

		} else if (result.getReqType() == GPNetwork.ReqType.USE_ITEM_FIX) {
			// サーバー通信成功時
			GPActivity activity = (GPActivity) _context;

			GPItemGenre itemGenre = GPItem.getItemGenre(targetItem);

			// Four genres pass a fixed number to onMachineMyrecoClear; every other genre passes
			// nothing.
			switch(itemGenre){

		        case TRIPLE_THREE:
					activity.getController().onMachineMyrecoClear(31);
		        	break;
		        case BONUS_CUT:
					activity.getController().onMachineMyrecoClear(32);
		        	break;
		        case AUTO:
					activity.getController().onMachineMyrecoClear(33);
		        	break;
		        case MORNING:
					activity.getController().onMachineMyrecoClear(34);
		        	break;
		        default:
		        	break;
			}

			String alertMsg = targetItem.getItemName()+"\nを使用しました。\n遊技画面に戻りますか？";

			drawDialogSuccess(targetItem.getItemName(), alertMsg);
			// Clearing the guard here lets the next item tap open a use dialog again.
			GPItemView.DialogDrawFlag=false;
		}
		return false;
	}
	

	/**
	 * 一覧を最新のアイテム状態で描き直す。
	 */
	public void panelUpDate() {
		// Does nothing before onPopupCreate or after onFree, while _adapter is null.
		if (_adapter != null) {
			_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * ダイアログで選択したアイテム
	 */
	private GPItem targetItem = null;

	/**
	 * アイテム使用ボタン押下時の処理
	 */
	void drawDialogUse(String title, String message)
	{
		// GPMyDialog then builds the dialog through onCreateDialogIF, which reads these two
		// fields.
		this.title = title;
		msg = message;
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_ITEM_USE,this);
	}
	
	void drawDialogSuccess(String title, String message)
	{
		this.title = title;
		msg = message;
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_ITEM_SUCCESS,this);
	}
	// ---------------------------------------------
	// ダイアログ
	// ---------------------------------------------
	@Override
	public void onPrepareDialogIF(int id, Dialog dialog) {
	}

	@Override
	public void onDismissDialogIF(int id) {
		
	}
	
	/**
	 * Builds the dialog GPMyDialog asks for by id: the use dialog for targetItem, or the success
	 * dialog. Any other id returns null. Both dialogs show title and msg as last set by
	 * drawDialogUse or drawDialogSuccess.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Dialog onCreateDialogIF(GPActivity activity, final int id) {
		Dialog dialog = null;

		switch (id) {
		case GPMyDialog.DIALOG_ID_ITEM_USE:
		LinearLayout layout		= new LinearLayout(activity);
		LinearLayout layout2nd	;
		layout.setOrientation(LinearLayout.HORIZONTAL);

		// Index 0 is the use button, 1 a second choice shown only for bonus-cut items in a JAC
		// game, and 2 cancel. Each has a normal image and a pressed image.
		Button [] button_use = {
				new Button(activity),
				new Button(activity),
				new Button(activity)};
		int[] useBtnResid = {
				R.drawable.gpsdk_14_005,
				R.drawable.gpsdk_13_103_on,
				R.drawable.gpsdk_14_006};
		int[] usePushBtnResid = {
				R.drawable.gpsdk_14_005a,
				R.drawable.gpsdk_13_103a,
				R.drawable.gpsdk_14_006a};

		// In slot mode with a JAC game, a bonus-cut item's first button gets a different image
		// pair.
		if(GPInfoStorage.appMode == GPMode.SLOT && GPInfoStorage.existJacGame == true && targetItem.getItemType() == GPItem.ITEM_TYPE_BONUSCUT){
				useBtnResid[0]=R.drawable.gpsdk_13_102_on;
				usePushBtnResid[0]=R.drawable.gpsdk_13_102a;
		}

		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		float scale = ((float) outMetrics.widthPixels)/750.0f;
		
		// For a bonus-cut item in a JAC game, buttons 0 and 1 sit side by side. Their 80-scaled
		// inner margins leave a combined 160-unit gap, and cancel is centred on a row below.
		if(targetItem.getItemType() == GPItem.ITEM_TYPE_BONUSCUT && GPInfoStorage.existJacGame == true){      

			button_use[0].setBackgroundResource(useBtnResid[0]);
			Bitmap work_bmp = BitmapFactory.decodeResource(activity.getResources(), usePushBtnResid[0]);
			// Button size is the decoded pressed image's size times scale, e.g. a 200×80 bitmap at
			// scale 1.44 gives 288×115.
			int workW=(int)((float)work_bmp.getWidth()*scale);
			int workH=(int)((float)work_bmp.getHeight()*scale);
			LinearLayout.LayoutParams params1_1st = new LinearLayout.LayoutParams(workW,workH);
			int m10=(int)(10*scale);
			int m80=(int)(80*scale);
			params1_1st.setMargins(m10,m10,m80,m10);

			button_use[1].setBackgroundResource(useBtnResid[1]);
			work_bmp = BitmapFactory.decodeResource(activity.getResources(), usePushBtnResid[1]);
			workW=(int)((float)work_bmp.getWidth()*scale);
			workH=(int)((float)work_bmp.getHeight()*scale);
			LinearLayout.LayoutParams params2_1st = new LinearLayout.LayoutParams(workW,workH);
			params2_1st.setMargins(m80,m10,m10,m10);

			layout2nd= new LinearLayout(activity);
			layout2nd.setOrientation(LinearLayout.HORIZONTAL);
			layout2nd.addView(button_use[0], params1_1st);
			layout2nd.addView(button_use[1], params2_1st);

			button_use[2].setBackgroundResource(useBtnResid[2]);

			work_bmp = BitmapFactory.decodeResource(activity.getResources(), usePushBtnResid[2]);
			workW=(int)((float)work_bmp.getWidth()*scale);
			workH=(int)((float)work_bmp.getHeight()*scale);
			LinearLayout.LayoutParams params3_1st = new LinearLayout.LayoutParams(workW,workH);
			params3_1st.setMargins(m10,m10,m10,m10);
			params3_1st.gravity = Gravity.CENTER_HORIZONTAL;

			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params_layout2nd=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			layout.addView(layout2nd, params_layout2nd);
			layout.addView(button_use[2],params3_1st);

		}
		else{
			// In this branch the add condition reduces to i != 1. All three buttons are sized, but
			// only use and cancel are added, side by side.
			for(int i=0; i<3; i++){
				button_use[i].setBackgroundResource(useBtnResid[i]);
				Bitmap work_bmp = BitmapFactory.decodeResource(activity.getResources(), usePushBtnResid[i]);
				int workW=(int)((float)work_bmp.getWidth()*scale);
				int workH=(int)((float)work_bmp.getHeight()*scale);
				LinearLayout.LayoutParams params1st = new LinearLayout.LayoutParams(workW,workH);
				int m10=(int)(10*scale);
				int m50=(int)(50*scale);
				params1st.setMargins(m50,m10,m50,m10);

				if(i!=1||( targetItem.getItemType() == GPItem.ITEM_TYPE_BONUSCUT && GPInfoStorage.existJacGame == true)){
					layout.addView(button_use[i], params1st);
				}
			}
		}
		// Use dismisses the dialog, sends the use request with this view as listener, and records
		// BONUS as the choice. The guard stays set until the USE_ITEM_FIX reply.
		button_use[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GPMyDialog.onDismissDialog(id);
				if(targetItem != null){
					GPController controller = ((GPActivity) _context).getController();
					controller.requestTransUseItem(GPItemView.this,targetItem.getItemId(),true);
				}
				selectedBonusCut = GPBonusCut.BONUS;

			}
		});
		// The second button gets a listener only when it is shown; pressing it records ON as the
		// choice.
		if(targetItem.getItemType() == GPItem.ITEM_TYPE_BONUSCUT && GPInfoStorage.existJacGame == true ){
			button_use[1].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPMyDialog.onDismissDialog(id);
					if(targetItem != null){
						GPController controller = ((GPActivity) _context).getController();
						controller.requestTransUseItem(GPItemView.this,targetItem.getItemId(),true);
					}
					selectedBonusCut = GPBonusCut.ON;

				}
			});
		}
		// Cancel drops the selected item and clears the guard so another item can be tapped.
		button_use[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GPMyDialog.onDismissDialog(id);
				targetItem = null;
				GPItemView.DialogDrawFlag=false;
			}
		});
		dialog = GPDialogViewUtil.createDialog(_context, title, msg, layout);
		break;
		case GPMyDialog.DIALOG_ID_ITEM_SUCCESS:
		LinearLayout layout_3 = new LinearLayout(activity);
		layout_3.setOrientation(LinearLayout.HORIZONTAL);

		// The success dialog requires the scene to be a GPSimulatorSceneBase.
		final GPSimulatorSceneBase sbase = (GPSimulatorSceneBase)((GPActivity) _context).getScene();

		Button [] button_use_3 = {
				new Button(activity),
				new Button(activity)};

		int[] useBtnResid_3 = {
				R.drawable.gpsdk_14_005,
				R.drawable.gpsdk_14_006};
		int[] usePushBtnResid_3 = {
				R.drawable.gpsdk_14_005a,
				R.drawable.gpsdk_14_006a};
		DisplayMetrics _outMetrics_3 = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(_outMetrics_3);
		float _scale_3 = ((float) _outMetrics_3.widthPixels)/750.0f;

		// Both buttons share one params object sized from the second pressed image, so they come
		// out the same size.
		Bitmap work_bmp3 = BitmapFactory.decodeResource(activity.getResources(), usePushBtnResid_3[1]);
		int workW_3 = (int)((float)work_bmp3.getWidth()*_scale_3);
		int workH_3 = (int)((float)work_bmp3.getHeight()*_scale_3);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(workW_3,workH_3);
		int m50_3 = (int)(50*_scale_3);
		int m10_3 = (int)(10*_scale_3);
		params.setMargins(m50_3, m10_3,m50_3, m10_3);

		for(int i=0; i<2; i++){
			button_use_3[i].setBackgroundResource(useBtnResid_3[i]);
			layout_3.addView(button_use_3[i], params);
			final int index = i;
			button_use_3[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPMyDialog.onDismissDialog(id);
					// Button 0 closes the popup; button 1 closes the menu and opens a fresh item
					// list with the current context.
					switch(index){
					case 0:
						sbase.closePopup();
						break;
					case 1:
						// アイテム
						sbase.onMenuCloseBySelected();
						sbase.openPopup(new GPItemView(_context));
						break;
					default :
						break;
					}
				}
			});
		}
		dialog = GPDialogViewUtil.createDialog(_context, title, msg, layout_3);
		break;
		}
		return dialog;
	}
}
