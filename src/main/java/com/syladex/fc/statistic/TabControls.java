/*
 * Holds one statistics tab's views, looked up by id in the activity: a clickable total header, a
 * line chart, a layout and optional formatted total fields. TabManager.addTab attaches the click
 * handler and the kind-change listener, and the CheckedButtonGroup presenter reports kind toggles
 * through whichever TabListener was set last.
 */
package com.syladex.fc.statistic;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.Logger2;

import com.github.mikephil.charting.charts.LineChart;
import com.syladex.fc.statistic.TabManager.TabListener;

import java.util.EnumMap;
import java.util.Set;

public class TabControls {
	private View.OnClickListener clickListener;
	private TextView totalView;

	private LineChart chart;
	private LinearLayout layout;
	private Activity activity;
	private CheckedButtonGroup presenter;
	private TabListener listener;
	/**
	 * Total kind mapped to its text view and an optional String.format pattern; only kinds
	 * registered through addTotalText appear.
	 */
	private EnumMap<TotalValue, Pair<TextView, String>> totalTexts = new EnumMap<>(TotalValue.class);
	
	public TabControls(Activity root, 
			int totalViewId, 
			int chartId,
			int layoutId,
			CheckedButtonGroup presenter) {
		this.activity = root;
		this.totalView = (TextView)this.activity.findViewById(totalViewId);
		this.chart = (LineChart)this.activity.findViewById(chartId);
		this.layout = (LinearLayout)this.activity.findViewById(layoutId);
		this.setPresenter(presenter);
	}
	
	protected void setPresenter(CheckedButtonGroup presenter) {
		this.presenter = presenter;
		// This forwarding wrapper serves until setListener replaces it on the presenter; while
		// listener is null, kind changes are dropped.
		this.presenter.setListener(new TabListener() {

			@Override
			public boolean isKindEnabled(StatisticKind kind) {
				return listener.isKindEnabled(kind);
			}

			@Override
			public void onKindsChanged(EnumMap<StatisticKind, Boolean> kinds) {
				if (listener != null) listener.onKindsChanged(kinds);
			}
		});
	}
	
	public CheckedButtonGroup getPresenter() {
		return this.presenter;
	}

	public void setListener(TabListener listener) {
		this.listener = listener;
		if (this.presenter!= null) {
			this.presenter.setListener(listener);
		}
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.clickListener = listener; 
		if (this.totalView != null) this.totalView.setOnClickListener(this.clickListener);
	}

	/**
	 * Shows or hides chart and layout together with the header's selected state; only selecting
	 * calls presenter.notifyChanged, so hidden tabs are not re-notified.
	 */
	public void setSelected(boolean isSelected) {
		this.totalView.setSelected(isSelected);
		this.chart.setVisibility(isSelected?View.VISIBLE:View.GONE);
		this.layout.setVisibility(isSelected?View.VISIBLE:View.GONE);
		if (isSelected){
			this.presenter.notifyChanged();
		}
	}

	/**
	 * Returns this for chaining; a kind missing from totalViewIds is skipped without error.
	 */
	public TabControls addTotalText(TotalValue totalKind, EnumMap<TotalValue, Integer> totalViewIds, String format) {
		Integer totalViewId = totalViewIds.get(totalKind);
		if (totalViewId != null) {
			TextView totalView = (TextView)this.activity.findViewById(totalViewId);
			totalTexts.put(totalKind, Pair.create(totalView, format));
		}
		return this;
	}

	public void setTotalText(TotalValue totalKind, String text) {
		try {
			Pair<TextView,String> pair = totalTexts.get(totalKind);
			if (pair != null) {
				if (pair.second != null) {
					// The pattern gets text as its only argument, e.g. "%s min" with "12" gives
					// "12 min"; a bad pattern is caught below and logged instead of thrown.
					text = String.format(pair.second, text);
				}
				if (pair.first != null) {
					pair.first.setText(text);
				}
			}
		} catch (Exception e) {
			Logger2.error("TabControls::setTotalTextViewText", e);
		}
	}

	public Set<TotalValue> getTotalKeys() {
		// A live key-set view of totalTexts, walked by TabManager to request each total again
		// after kinds change.
		return totalTexts.keySet();
	}

	public LineChart getChart() {
		return chart;
	}
	
}
