/*
 * Displays a hotel's rooms as cards and keeps each card's selection rows in step with the shared
 * basket. getView binds prices, offer, availability and labels, places group headers, and rebuilds
 * the selection rows from basket.roomSelections. addSelection adds a basket item with its row,
 * createSelectionView wires a row to the count and remove listeners, and refreshSelections
 * renumbers the rows and sets the card highlight. The listener classes reach the basket, criteria
 * and click listener through this adapter's fields. Each group gets a single header only when the
 * items are sorted by RoomCriteriaComparator, as RoomsListCallback sorts them.
 */
package com.bridetia.core.hotel.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.asiarooms.R;
import com.bridetia.core.FeatureFlags;
import com.bridetia.core.basket.Basket;
import com.bridetia.core.basket.BasketItem;
import com.bridetia.core.basket.BasketUtils;
import com.bridetia.core.currency.CurrencyFormatter;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.widget.OccupancyEditor;
import com.bridetia.core.widget.PriceLabelView;

import java.math.BigDecimal;
import java.util.List;

public final class RoomsAdapter extends ArrayAdapter<RoomsResponse.Room> {
  /**
   * Views of one selection row, kept as the row's tag. The remove button's own tag carries the
   * row's BasketItem, which refreshSelections and SelectionRemoveClickListener read back.
   */
  private static final class RoomSelectionHolder {
    public TextView label;
    public ImageButton removeButton;
    public OccupancyEditor adultsEditor;
    public OccupancyEditor childrenEditor;
  }
  /**
   * Views of one room card, looked up once when the row is inflated and stored as its tag, so
   * recycled rows skip findViewById. RoomAddClickListener and SelectionRemoveClickListener also
   * keep it to reach the selections group.
   */
  static final class RoomItemHolder {
    public TextView groupHeader;
    public ViewGroup card;
    public View selectionView;
    public View summary;
    public PriceLabelView priceLabel;
    public PriceLabelView nonDiscountedPriceLabel;
    public TextView availabilityText;
    public ViewGroup offerGroup;
    public TextView offerText;
    public TextView typeText;
    public TextView sleepsText;
    public TextView boardText;
    public TextView minNightsText;
    public ViewGroup minNightsGroup;
    public ViewGroup addRoomGroup;
    public ViewGroup selectionsGroup;
    public TextView cancellationText;
    public TextView bookNowText;
  }
  /**
   * Receives the room whose summary or offer area was tapped, through RoomCardClickListener; the
   * adapter accepts a null listener.
   */
  public interface RoomClickListener {
    void onRoomClicked(RoomsResponse.Room room);
  }
  public RoomsAdapter(Context context, SearchCriteria searchCriteria, Basket basket1, RoomClickListener roomClickListener) {
    // ArrayAdapter never inflates the resource id -1, because getView is overridden and builds its
    // own rows.
    super(context, -1);
    criteria = searchCriteria;
    basket = basket1;
    listener = roomClickListener;
  }
  /**
   * The matched header names the searched occupancy from the criteria's adults and children;
   * otherwise the relevant-rooms header is used.
   */
  private String groupHeaderText(Context context, boolean z) {
    if (z) {
      return  String.format(context.getString(R.string.rooms_matched_group_header), new Object[] { BasketUtils.formatOccupants(context, criteria.adults, criteria.children)});
    } else {
      return  context.getString(R.string.rooms_relevant_group_header);
    }
  }
  @Override
  public final View getView(int position, View reusedView, ViewGroup viewGroup) {
    Context context = getContext();
    // Only a fresh row is inflated and given a RoomItemHolder. A recycled row must be one this
    // method made, since its tag is cast back to that holder below.
    if (reusedView == null) {
      LayoutInflater layoutInflater = LayoutInflater.from(getContext());
      reusedView = layoutInflater.inflate(R.layout.room_item, viewGroup, false);
      RoomItemHolder roomItemHolder = new RoomItemHolder();
      roomItemHolder.groupHeader = ((TextView) reusedView.findViewById(R.id.room_item_textview_rooms_group_header));
      roomItemHolder.card = ((ViewGroup) reusedView.findViewById(R.id.room_item_viewgroup_card));
      roomItemHolder.selectionView = reusedView.findViewById(R.id.room_item_view_card_selection);
      roomItemHolder.summary = reusedView.findViewById(R.id.room_item_viewgroup_room_summary);
      roomItemHolder.priceLabel = ((PriceLabelView) reusedView.findViewById(R.id.room_item_pricelabelview));
      roomItemHolder.nonDiscountedPriceLabel = ((PriceLabelView) reusedView.findViewById(R.id.room_item_pricelabelview_non_discounted));
      roomItemHolder.availabilityText = ((TextView) reusedView.findViewById(R.id.room_item_textview_availability));
      roomItemHolder.offerGroup = ((ViewGroup) reusedView.findViewById(R.id.room_item_viewgroup_offer));
      roomItemHolder.offerText = ((TextView) reusedView.findViewById(R.id.room_item_textview_offer));
      roomItemHolder.typeText = ((TextView) reusedView.findViewById(R.id.room_item_textview_type));
      roomItemHolder.sleepsText = ((TextView) reusedView.findViewById(R.id.room_item_textview_sleeps));
      roomItemHolder.boardText = ((TextView) reusedView.findViewById(R.id.room_item_textview_board));
      roomItemHolder.minNightsText = ((TextView) reusedView.findViewById(R.id.room_item_textview_min_nights));
      roomItemHolder.minNightsGroup = ((ViewGroup) reusedView.findViewById(R.id.room_item_viewgroup_min_nights));
      roomItemHolder.addRoomGroup = ((ViewGroup) reusedView.findViewById(R.id.room_item_viewgroup_add_room));
      roomItemHolder.selectionsGroup = ((ViewGroup) reusedView.findViewById(R.id.room_item_viewgroup_selections));
      roomItemHolder.cancellationText = (TextView) reusedView.findViewById(R.id.room_item_textview_cancellation_policy);
      roomItemHolder.bookNowText = (TextView) reusedView.findViewById(R.id.room_item_textview_book_now);
      reusedView.setTag(roomItemHolder);
    }
    RoomsResponse.Room room = getItem(position);
    RoomItemHolder holder = (RoomItemHolder) reusedView.getTag();
    boolean showGroupHeader = false;
    boolean headerVisible = false;
    // Position 0 always gets a header; later rows get one only where the matching status differs
    // from the row above. Example: matching, matching, non-matching shows headers at positions 0
    // and 2.
    if (position == 0) {
      showGroupHeader = true;
      holder.groupHeader.setText(groupHeaderText(context, room.fulfillsCriteria(criteria)));
    } else {
      RoomsResponse.Room previousRoom = getItem(position - 1);
      boolean fulfillsCriteria = room.fulfillsCriteria(criteria);
      if (previousRoom.fulfillsCriteria(criteria) != fulfillsCriteria) {
        showGroupHeader = true;
        holder.groupHeader.setText(groupHeaderText(context, fulfillsCriteria));
      }
    }
    // Visibility is set on every bind because a recycled row may still show a header from its
    // previous room; the header text is left unchanged when hidden.
    int headerVisibility = View.GONE;
    TextView headerView = holder.groupHeader;
    if (showGroupHeader) {
      headerVisible = true;
    } else {
      headerVisible = false;
    }
    if (headerVisible) {
      headerVisibility = View.VISIBLE;
    }
    headerView.setVisibility(headerVisibility);
    BigDecimal displayedPrice;
    // The same flag chooses between base and total figures here and for the struck-out price
    // below, so the two labels stay on the same basis.
    boolean showBasePrices = FeatureFlags.getShowBasePrices(getContext());
    PriceLabelView priceLabel = holder.priceLabel;
    if (showBasePrices) {
      displayedPrice = room.priceBreakdown.priceInUserCurrency.basePrice;
    } else {
      displayedPrice = room.priceBreakdown.priceInUserCurrency.total;
    }
    priceLabel.setValue(displayedPrice);
    holder.typeText.setText(room.type);
    // Closed user group offers show the rounded discount percentage and the non-discounted price.
    // Special offers show only a fixed text, and other rooms hide both views. Each branch sets
    // both visibilities, since the row may be recycled.
    if (room.isClosedUserGroupOffer()) {
      holder.offerText.setText(String.format(context.getString(R.string.room_mobile_only_offer), new Object[] {Integer.valueOf(room.priceBreakdown.getRoundedDiscountPercentage())}));
      BigDecimal nonDiscountedPrice;
      if (FeatureFlags.getShowBasePrices(context)) {
        nonDiscountedPrice = room.priceBreakdown.priceInUserCurrency.nonDiscountedBasePrice;
      } else {
        nonDiscountedPrice = room.priceBreakdown.priceInUserCurrency.nonDiscountedTotal;
      }
      String currencyCode = room.priceBreakdown.priceInUserCurrency.currency;
      // The currency symbol is included only when CurrencyFormatter reports an override for this
      // currency code.
      String formattedPrice = CurrencyFormatter.hasSymbolOverride(getContext(), currencyCode)
              ? CurrencyFormatter.formatCurrency(currencyCode, nonDiscountedPrice)
              : CurrencyFormatter.formatCurrencyWithoutSymbol(currencyCode, nonDiscountedPrice);
      holder.nonDiscountedPriceLabel.setValue(formattedPrice);
      holder.nonDiscountedPriceLabel.setVisibility(View.VISIBLE);
      holder.offerGroup.setVisibility(View.VISIBLE);
    } else if (room.isSpecialOffer()) {
      holder.offerText.setText(R.string.room_special_offer);
      holder.nonDiscountedPriceLabel.setVisibility(View.GONE);
      holder.offerGroup.setVisibility(View.VISIBLE);
    } else {
      holder.nonDiscountedPriceLabel.setVisibility(View.GONE);
      holder.offerGroup.setVisibility(View.GONE);
    }
    // The low-availability note appears only for 1 to 5 remaining; for example, 3 shows it, while
    // 0 or 6 hides it. Its colour follows advancedPurchase, using the pay-now or pay-later colour
    // resource.
    if (room.remaining <= 0 || room.remaining > 5) {
      holder.availabilityText.setVisibility(View.GONE);
    } else {
      holder.availabilityText.setText(context.getResources().getQuantityString(R.plurals.room_availability, room.remaining, new Object[] {
              Integer.valueOf(room.remaining)
      }));
      if (room.advancedPurchase) {
        holder.availabilityText.setTextColor(context.getResources().getColor(R.color.room_item_pay_now_default));
      } else {
        holder.availabilityText.setTextColor(context.getResources().getColor(R.color.room_item_pay_later_default));
      }
      holder.availabilityText.setVisibility(View.VISIBLE);
    }
    String sleeps = RoomLabels.sleepsLabel(context, room.sleeps.adults, room.sleeps.children);
    holder.sleepsText.setText(sleeps);
    if (room.breakfastIncluded) {
      holder.boardText.setText(context.getString(R.string.room_breakfast_included));
    } else {
      holder.boardText.setText(context.getString(R.string.room_only));
    }
    holder.cancellationText.setText(RoomLabels.cancellationLabel(context, room));
    boolean hasMinStay = false;
    // Minimum stay shows only above one night. For example, minStay 3 sets the plural text, while
    // minStay 1 hides the group and leaves its old text unseen.
    if (room.minStay > 1) {
      hasMinStay = true;
    }
    if (hasMinStay) {
      holder.minNightsText.setText(context.getResources().getQuantityString(R.plurals.room_min_stay,
          room.minStay, new Object[]{Integer.valueOf(room.minStay)}));
    }
    holder.minNightsGroup.setVisibility(!hasMinStay ? View.GONE : View.VISIBLE);
    // summary / offer
    View.OnClickListener onDetailsClickListener = new RoomCardClickListener(this, room);
    // A new listener is made on each bind and replaces the previous one, so a recycled card
    // reports its current room.
    holder.summary.setOnClickListener(onDetailsClickListener);
    holder.offerGroup.setOnClickListener(onDetailsClickListener);

    // book now
    int bookNowText;
    // NOW and LATER get their own book-now text, and any other payment type gets the generic one.
    // The add area background has only two choices: NOW gets the pay-now drawable, and every other
    // type, LATER included, gets the pay-later one.
    switch (room.getPaymentType()) {
        case NOW:
            bookNowText = R.string.room_book_now_pay_now;
            break;
        case LATER:
            bookNowText = R.string.room_book_now_pay_later;
            break;
        default:
            bookNowText = R.string.room_book_now;
            break;
    }
    holder.bookNowText.setText(context.getString(bookNowText));
    int addButtonBackground;
    switch (room.getPaymentType()) {
        case NOW:
            addButtonBackground = R.drawable.room_item_pay_now;
            break;
        default:
            addButtonBackground = R.drawable.room_item_pay_later;
            break;
    }
    holder.addRoomGroup.setBackgroundResource(addButtonBackground);
    // Like the details listener, this is replaced on each bind, so the add area targets this room
    // and holder.
    holder.addRoomGroup.setOnClickListener(new RoomAddClickListener(this, room, holder));
    // Rows are rebuilt from the basket rather than kept, because a recycled card may carry another
    // room's rows; a room with no basket entry ends up with none.
    holder.selectionsGroup.removeAllViews();
    List<BasketItem> selections = basket.roomSelections.get(room);
    if (selections != null) {
      for (BasketItem sel : selections) {
        holder.selectionsGroup.addView(createSelectionView(room, holder, sel));
      }
    }
    // Runs after the rows are added, so the labels, editor limits and card highlight reflect them.
    refreshSelections(room, holder);
    return reusedView;
  }
  final View createSelectionView(RoomsResponse.Room room, RoomItemHolder itemHolder, BasketItem selection) {
    // The row is inflated against the selections group for its layout parameters but not attached;
    // the caller adds the returned view.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.room_selection, itemHolder.selectionsGroup, false);
    RoomSelectionHolder holder = new RoomSelectionHolder();
    holder.label = (TextView) view.findViewById(R.id.room_selection_textview_label);
    holder.removeButton = (ImageButton) view.findViewById(R.id.room_selection_button_remove);
    holder.adultsEditor = (OccupancyEditor) view.findViewById(R.id.room_selection_occupancyeditor_adults);
    holder.childrenEditor = (OccupancyEditor) view.findViewById(R.id.room_selection_occupancyeditor_children);
    // The remove button carries the selection, which refreshSelections reads to fill the editors
    // and SelectionRemoveClickListener reads to find the basket item.
    holder.removeButton.setTag(selection);
    view.setTag(holder);
    holder.removeButton.setOnClickListener(new SelectionRemoveClickListener(this, itemHolder, view, room));
    // The quantity listeners are added once, with the row: refreshSelections runs again for every
    // change of the room's rows.
    holder.adultsEditor.addQuantityListener(new AdultsCountListener(this, selection));
    // A children listener exists only for rooms that sleep children, matching refreshSelections,
    // which hides the children editor otherwise.
    if (selection.room.sleeps.children > 0) {
      holder.childrenEditor.addQuantityListener(new ChildrenCountListener(this, selection));
    }
    return view;
  }
  void refreshSelections(RoomsResponse.Room room, RoomItemHolder itemHolder) {
    Context context = getContext();
    // Row i takes the i-th entry of this array, so the array needs an entry for every row a card
    // can hold; addSelection caps a room at 5 rows.
    String[] strArray = context.getResources().getStringArray(R.array.room_booking_item_numbers);
    BasketItem selection;
    for (int i = 0; i < itemHolder.selectionsGroup.getChildCount(); i++) {
      RoomSelectionHolder holder = (RoomSelectionHolder) itemHolder.selectionsGroup.getChildAt(i).getTag();
      String text = context.getString(R.string.room_booking_item_room_number, strArray[i]);
      holder.label.setText(text);
      selection = (BasketItem) holder.removeButton.getTag();
      holder.adultsEditor.setType(context.getString(R.string.general_adults));
      // Adults range from 1 to the room's adult capacity, and children from 0 to its child
      // capacity. For example, a room sleeping 2 adults and 1 child allows 1 to 2 adults and 0 to
      // 1 children.
      holder.adultsEditor.setMinQuantity(1);
      holder.adultsEditor.setMaxQuantity(selection.room.sleeps.adults);
      holder.adultsEditor.setQuantity(selection.adults);
      if (selection.room.sleeps.children > 0) {
        holder.childrenEditor.setType(context.getString(R.string.general_children));
        holder.childrenEditor.setMinQuantity(0);
        holder.childrenEditor.setMaxQuantity(selection.room.sleeps.children);
        holder.childrenEditor.setQuantity(selection.children);
        holder.childrenEditor.setVisibility(View.VISIBLE);
      } else {
        holder.childrenEditor.setVisibility(View.GONE);
      }
    }
    // A card with any rows is highlighted. An offer takes precedence, then advancedPurchase
    // selects pay-now, and otherwise pay-later is used; with no rows the highlight is hidden.
    if (itemHolder.selectionsGroup.getChildCount() > 0) {
      int backgroundId;
      if (room.offer != null) {
        backgroundId = R.drawable.room_listing_offer_card_selected;
      } else if (room.advancedPurchase) {
        backgroundId = R.drawable.room_listing_card_selected_pay_now;
      } else {
        backgroundId = R.drawable.room_listing_card_selected_pay_later;
      }
      itemHolder.selectionView.setBackgroundResource(backgroundId);
      itemHolder.selectionView.setVisibility(View.VISIBLE);
    } else {
      itemHolder.selectionView.setVisibility(View.GONE);
    }
  }
  void addSelection(RoomsResponse.Room room, RoomItemHolder itemHolder) {
    // The basket caps at 9 items overall. A single room caps at 5 and at its remaining count, so 3
    // remaining allows 3 of that room; ALL_AVAILABLE leaves only the cap of 5.
    if (basket.getItemCount() >= 9) {
      Toast.makeText(getContext(), R.string.room_no_more_rooms, Toast.LENGTH_SHORT).show();
    } else if (basket.getItemCountForRoom(room) < 5 && (room.remaining == RoomsResponse.ALL_AVAILABLE
        || basket.getItemCountForRoom(room) < room.remaining)) {
      BasketItem selection;
      // Only the first item in an empty basket takes the searched occupancy; later items start at
      // 1 adult and 0 children. Example: a search for 2 adults and 1 child gives 2/1 for the first
      // room and 1/0 for the next.
      if (basket.getItemCount() == 0) {
        selection = basket.addRoom(room, criteria.adults, criteria.children);
      } else {
        selection = basket.addRoom(room, 1, 0);
      }
      // The new row is added and the rows refreshed, so it is numbered and the card highlighted at
      // once, without waiting for getView.
      View newSelection = createSelectionView(room, itemHolder, selection);
      itemHolder.selectionsGroup.addView(newSelection);
      refreshSelections(room, itemHolder);
    } else {
      // Reached when this room is at its cap of 5 or at its remaining count.
      Toast.makeText(this.getContext(), R.string.room_no_more_rooms_type, Toast.LENGTH_SHORT).show();
    }
  }
  final SearchCriteria criteria;
  /**
   * Shared with the listener classes, which read and change the basket through this field.
   */
  final Basket basket;
  /**
   * May be null; RoomCardClickListener checks it before calling.
   */
  final RoomClickListener listener;
}
