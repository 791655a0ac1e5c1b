/*
 * Form for editing a search's stay date, nights, adults and children, all kept in one
 * SearchCriteria that every setter updates together with the labels, the editors and an optional
 * compact icon view. Editor changes flow through the adults and children change listeners into
 * setAdults and setChildren, and then on to the SearchCriteriaListener. Clicks on the dates row
 * and on the confirm button pass the criteria to that listener without changing it. The setters
 * use views found in onFinishInflate, so inflation must have finished before they are called.
 */
package com.bridetia.core.search.criteria;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiarooms.R;
import com.bridetia.core.search.query.SearchCriteria;
import com.bridetia.core.util.DateFormatter;
import com.bridetia.core.widget.FormLinearLayout;
import com.bridetia.core.widget.OccupancyEditor;

import org.joda.time.LocalDate;

public class SearchCriteriaView extends LinearLayout {
	private FormLinearLayout formLayout;
	private TextView stayDatesTextView;
	private TextView stayNightsTextView;
	private TextView dayOfMonthTextView;
	private OccupancyEditor adultsEditor;
	private OccupancyEditor childrenEditor;
	private Button confirmButton;
	private ViewGroup errorView;
	private TextView errorTextView;
	private SearchCriteriaIconView iconView;
	/**
	 * Package-private so that the click and change listener classes can reach it; it may be null,
	 * and every caller checks for that.
	 */
	SearchCriteriaListener listener;
	/**
	 * The same object is returned by getSearchCriteria and passed to the listener, so changes made
	 * through either one are seen here.
	 */
	SearchCriteria criteria;

	public SearchCriteriaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Created up front so that onFinishInflate has default values to display.
		criteria = new SearchCriteria();
	}

	@Override
	protected void onFinishInflate() {
		formLayout = (FormLinearLayout) findViewById(R.id.home_search_criteria_formlinearlayout);
		findViewById(R.id.home_search_criteria_viewgroup_stay_dates)
				.setOnClickListener(new CriteriaStayDatesClickListener(this));
		stayDatesTextView = (TextView) findViewById(R.id.home_search_criteria_textview_stay_dates);
		stayNightsTextView = (TextView) findViewById(R.id.home_search_criteria_textview_stay_nights);
		dayOfMonthTextView = (TextView) findViewById(R.id.home_search_criteria_textview_day_of_month);
		adultsEditor = (OccupancyEditor) findViewById(R.id.home_search_criteria_occupancyeditor_adults);
		adultsEditor.setType(getContext().getString(R.string.general_adults));
		// Bounds given to the editors: adults run from 1 to 8 here, and children from 0 to 3
		// below.
		adultsEditor.setMinQuantity(1);
		adultsEditor.setMaxQuantity(8);
		childrenEditor = (OccupancyEditor) findViewById(R.id.home_search_criteria_occupancyeditor_children);
		childrenEditor.setType(getContext().getString(R.string.general_children));
		childrenEditor.setMinQuantity(0);
		childrenEditor.setMaxQuantity(3);
		confirmButton = (Button) findViewById(R.id.home_search_criteria_button_confirm);
		confirmButton.setOnClickListener(new CriteriaConfirmClickListener(this));
		errorView = (ViewGroup) findViewById(R.id.home_search_criteria_viewgroup_error);
		errorTextView = (TextView) findViewById(R.id.home_search_criteria_textview_error);
		// Fills the form from the default criteria before the quantity listeners are attached, so
		// these initial values are not reported to the SearchCriteriaListener.
		showStayDates(DateFormatter.parseDate(criteria.utcDate), criteria.nights);
		setAdults(criteria.adults);
		setChildren(criteria.children);
		adultsEditor.addQuantityListener(new AdultsChangeListener(this));
		childrenEditor.addQuantityListener(new ChildrenChangeListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, consuming every touch that reaches this view so that it does not
		// fall through to the views beneath.
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * The icon is synced at once with the current date and occupants; passing null detaches it,
	 * and later updates then skip it.
	 */
	public void setSearchCriteriaIconView(SearchCriteriaIconView iconView) {
		this.iconView = iconView;
		if (iconView != null) {
			iconView.setDate(DateFormatter.parseDate(criteria.utcDate));
			iconView.updateOccupants(criteria.adults, criteria.children);
		}
	}

	public void setSearchCriteria(SearchCriteria newCriteria) {
		// Stores a new SearchCriteria built from the argument rather than keeping the caller's
		// object, then pushes its values into the editors, the labels and the icon.
		criteria = new SearchCriteria(newCriteria);
		setAdults(criteria.adults);
		setChildren(criteria.children);
		showStayDates(DateFormatter.parseDate(criteria.utcDate), criteria.nights);
	}

	public SearchCriteria getSearchCriteria() {
		return criteria;
	}

	/**
	 * Writes the date and the nights into the criteria as well as into the labels, and clears any
	 * form error.
	 */
	public final void showStayDates(LocalDate date, int stayCount) {
		criteria.setDate(date);
		criteria.nights = stayCount;
		if (iconView != null) {
			iconView.setDate(date);
		}
		TextView dates = stayDatesTextView;
		Resources resources = getContext().getResources();
		// Today shows the tonight text and tomorrow shows the tomorrow text; any other date shows
		// a start and end range. The start leaves out the month when the end falls in the same
		// month of the year. For example, the 3rd with 2 nights puts the month only on the end,
		// while the 30th with 3 nights shows both months.
		dates.setText(date.isEqual(LocalDate.now()) ? resources.getString(R.string.dates_selector_date_tonight) : date.isEqual(LocalDate.now().plusDays(1)) ? resources.getString(R.string.dates_selector_date_tomorrow) : resources.getString(R.string.dates_selector_dates, (date.getMonthOfYear() == date.plusDays(stayCount).getMonthOfYear() ? date.toString("d") : date.toString("d MMM")).toUpperCase(), date.plusDays(stayCount).toString("d MMM").toUpperCase()));
		stayNightsTextView.setText(getContext().getResources().getQuantityString(R.plurals.dates_selector_nights, stayCount, Integer.valueOf(stayCount)));
		dayOfMonthTextView.setText(Integer.toString(date.getDayOfMonth()));
		// Any new date choice hides the error row and clears the form's error marking.
		formLayout.setError(false);
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Updates the editor, the criteria and the icon's total; AdultsChangeListener also calls this
	 * after the editor itself has changed.
	 */
	public void setAdults(int adultCount) {
		adultsEditor.setQuantity(adultCount);
		criteria.adults = adultCount;
		if (iconView != null) {
			iconView.updateOccupants(criteria.adults, criteria.children);
		}
	}

	public void setChildren(int childCount) {
		childrenEditor.setQuantity(childCount);
		criteria.children = childCount;
		if (iconView != null) {
			iconView.updateOccupants(criteria.adults, criteria.children);
		}
	}

	public void setConfirmText(int textResId) {
		confirmButton.setText(textResId);
	}

	public void setSearchCriteriaListener(SearchCriteriaListener listener) {
		this.listener = listener;
	}

	public interface SearchCriteriaListener {
		void onCriteriaUpdated(SearchCriteria query);

		void onSearchConfirmed(SearchCriteria query);

		void onStayDatesClicked(SearchCriteria query);
	}
}
