/*
 * Keeps one TabControls per ChartType, shows only the selected one and turns header clicks and
 * kind toggles into calls on a TabDataSource. setDataSource must be called before any click, since
 * the click handler uses the data source without a null check.
 */
package com.syladex.fc.statistic;

import android.content.Context;
import android.view.View;

import java.util.EnumMap;

public class TabManager {
	
	public TabManager(Context context) {
		this.context = context;
		// Field initializers run before this body, so tabs already exists here.
		this.tabs.clear();
	}
	
	interface TabListener {
		boolean isKindEnabled(StatisticKind statisticKind);
		
		void onKindsChanged(EnumMap<StatisticKind, Boolean> newStatus);
	}

	interface TabDataSource {
		boolean isKindEnabled(StatisticKind statisticKind);
		void updateTotal(ChartType type, TotalValue totalKind);
		void updateKinds(ChartType type, EnumMap<StatisticKind, Boolean> kinds);
		boolean isTabSelectable(ChartType type);
	}
	
	private ChartType selectedType; 
	private EnumMap<ChartType, TabControls> tabs = new EnumMap<ChartType, TabControls>(ChartType.class);
	private Context context;
	private TabDataSource dataSource;
	
	/**
	 * An unregistered type leaves the selection unchanged, yet visibility is still reapplied and
	 * the current type returned.
	 */
	public ChartType selectTab(ChartType type) {
		if (this.tabs.containsKey(type) ) {
			selectedType = type;
			
		}
		updateTabs();
		return selectedType;
	}
	public void addTab(final ChartType type, final TabControls tab) {
		this.tabs.put(type, tab);
		// The last tab added becomes selected, but its views change only on the next selectTab or
		// refresh.
		this.selectedType = type;
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ( dataSource.isTabSelectable(type)) {
					selectTab(type);
				}
			}
		});
		tab.setListener(new TabListener() {

			@Override
			public boolean isKindEnabled(StatisticKind statisticKind) {
				return dataSource.isKindEnabled(statisticKind);
			}

			@Override
			public void onKindsChanged(EnumMap<StatisticKind, Boolean> newStatus) {
				// New kinds reach the data source first, then updateTotal is called for each total
				// registered on this tab.
				if (dataSource != null) {
					dataSource.updateKinds(type, newStatus);
					for (TotalValue key : tab.getTotalKeys()) {
						dataSource.updateTotal(type, key);
					}
				}
			}
		});
	}

	public TabControls getTab(ChartType type){
		return this.tabs.get(type);
	}

	protected void updateTabs() {
		for( ChartType key : tabs.keySet()) {
			TabControls tab = tabs.get(key);
			tab.setSelected( key == selectedType) ;
		}
	}

	public void setDataSource(TabDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void refresh() {
		updateTabs();
	}

}
