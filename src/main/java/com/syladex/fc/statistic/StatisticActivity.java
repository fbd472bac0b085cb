/*
 * Shows learning statistics in three chart tabs (words, time, quality), each with total figures
 * and toggle buttons for its kinds, filtered by a language pair picked in a spinner. refreshEngine
 * builds a StatisticsCalculator from the session's per-time stats, prebuilds one chart data set
 * per StatisticKind for the selected pair, fills the spinner, builds the tabs and selects the
 * words tab. The tab manager calls back through a data source to fill totals and to redraw a chart
 * from the prebuilt sets whose kinds are checked; checked kinds are saved as one set of kind ids.
 * Tabs other than words, and kinds other than the two word-count kinds, need premium; otherwise a
 * purchase listener is registered and the action refused.
 */
package com.syladex.fc.statistic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.flash.interlan.R;

import com.github.mikephil.charting.charts.LineChart;
import com.syladex.flashcards.main.BaseThemeActivity;

import d.a.a.a.d.i_2;
import d.a.a.a.d.j_2;
import d.a.a.a.d.k_2;
import d.a.a.a.e.f_2;

import app.adapters.TextArrayAdapter;
import app.backup2.AppSettings;
import app.billing.ProductId;
import app.dialogs.DialogHelper;
import app.dialogs.ServiceProvider;
import TalreRix.PurchaseListener;
import app.statistic.userstatistic.SessionStats;
import app.filter.Selection2;
import app.util.CommonUtils;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.time4j.ClockUnit;
import net.time4j.Duration;
import net.time4j.PrettyTime;
import net.time4j.format.TextWidth;

public class StatisticActivity extends BaseThemeActivity {

    /**
     * Used for both the toolbar title and the activity title.
     */
    private final static Integer titleResId = R.string.action_statistic_title;

    /**
     * Shared by all three CheckedButtonGroups; each group only looks up the ids of the kinds it
     * adds.
     */
    static final EnumMap<StatisticKind, Integer> checkboxIds = new EnumMap<>(StatisticKind.class);
    static final EnumMap<TotalValue, Integer> textViewIds = new EnumMap<>(TotalValue.class);
    /**
     * Holds theme attribute ids, not color values; getStatisticColor resolves them against a
     * Context. Learning words and learning time share one attribute, as do repeated words and
     * repeated time, so each pair draws in the same color.
     */
    static final EnumMap<StatisticKind, Integer> colors = new EnumMap<>(StatisticKind.class);

    /**
     * Thresholds for formatDuration: 86400, 3600 and 60 seconds per day, hour and minute, and 1000
     * ms per second.
     */
    final long secondsPerDay = TimeUnit.DAYS.toSeconds(1);
    final long secondsPerHour = TimeUnit.HOURS.toSeconds(1);
    final long secondsPerMinute = TimeUnit.MINUTES.toSeconds(1);
    final long millisPerSecond = TimeUnit.SECONDS.toMillis(1);

    private TabManager chartController = new TabManager(this);
    /**
     * One prebuilt data set per kind for the current language pair; rebuilt when the pair changes
     * and picked from by updateChart.
     */
    private EnumMap<StatisticKind, k_2> dataSets = new EnumMap<StatisticKind, k_2>(StatisticKind.class);
    /**
     * One reusable container per ChartType, replaced wholesale by resetChartData.
     */
    private EnumMap<ChartType, j_2> chartData = new EnumMap<>(ChartType.class);
    /**
     * languagePairs and languageLabels are parallel lists whose index equals the spinner position;
     * index 0 holds null, meaning all pairs.
     */
    private List<Selection2> languagePairs = new ArrayList<>();
    private List<String> languageLabels = new ArrayList<>();
    private Spinner languageSpinner;
    private TextArrayAdapter<String> languageAdapter;
    /**
     * null asks the calculator for every language pair at once.
     */
    private Selection2 selectedLanguagePair = null;
    private StatisticsCalculator calculator;
    /**
     * Gives anonymous classes such as dialogListener a direct Activity reference, since this
     * inside them is the anonymous object.
     */
    private final Activity activity = this;

    static {
        checkboxIds.put(StatisticKind.WORDS_LEARNED, R.id.nicecheckbutton_learned_records);
        checkboxIds.put(StatisticKind.WORDS_LEARNING, R.id.nicecheckbutton_learning_records);
        checkboxIds.put(StatisticKind.WORDS_REPEATED, R.id.nicecheckbutton_repeated_records);
        checkboxIds.put(StatisticKind.TIME_LEARNING, R.id.nicecheckbutton_learning_time);
        checkboxIds.put(StatisticKind.TIME_REPEATED, R.id.nicecheckbutton_repeated_time);
        checkboxIds.put(StatisticKind.TIME_COMMON, R.id.nicecheckbutton_common_time);
        checkboxIds.put(StatisticKind.QUALITY_RIGHT, R.id.nicecheckbutton_right_answers);
        checkboxIds.put(StatisticKind.QUALITY_WRONG, R.id.nicecheckbutton_wrong_answers);

        textViewIds.put(TotalValue.TOTAL_WORDS_LEARNED, R.id.textview_words_learned_value);
        textViewIds.put(TotalValue.TOTAL_WORDS_LEARNING, R.id.textview_words_learning_value);
        textViewIds.put(TotalValue.TOTAL_WORDS_TOTAL, R.id.textview_words_total_words);
        textViewIds.put(TotalValue.TOTAL_WORDS_CATEGORIES, R.id.textview_words_total_categories);
        textViewIds.put(TotalValue.TOTAL_TIME_LEARNING, R.id.textview_time_learning_value);
        textViewIds.put(TotalValue.TOTAL_TIME_REPEATING, R.id.textview_time_repeating_value);
        textViewIds.put(TotalValue.TOTAL_TIME, R.id.textview_time_total_value);
        textViewIds.put(TotalValue.TOTAL_QUALITY_LEARNING, R.id.textview_quality_learning_value);
        textViewIds.put(TotalValue.TOTAL_QUALITY_REPEATING, R.id.textview_quality_repeating_value);

        colors.put(StatisticKind.WORDS_LEARNING, R.attr.colorForLearningWords);
        colors.put(StatisticKind.WORDS_LEARNED, R.attr.colorForLearnedWords);
        colors.put(StatisticKind.WORDS_REPEATED, R.attr.colorForRepeatedWords);
        colors.put(StatisticKind.TIME_LEARNING, R.attr.colorForLearningWords);
        colors.put(StatisticKind.TIME_REPEATED, R.attr.colorForRepeatedWords);
        colors.put(StatisticKind.TIME_COMMON, R.attr.colorForCommonThings);
        colors.put(StatisticKind.QUALITY_RIGHT, R.attr.colorForRightAnswers);
        colors.put(StatisticKind.QUALITY_WRONG, R.attr.colorForWrongAnswers);
    }

    /**
     * Rebuilds both spinner lists from the session entries, labelling each pair as "selected -
     * unselected" in upper case (labels "en" and "de" give "EN - DE"), and resets the selection to
     * all pairs.
     */
    private void fillLanguagePairs() {
        languagePairs.clear();
        languageLabels.clear();
        List<Selection2> pairs = getSession().getEntries();

        // The null entry goes first together with the "<all>" label so spinner position 0 maps to
        // all pairs.
        languagePairs.add(null);
        languageLabels.add("<" + stringProvider.getString(R.string.dialog_statistic_language_pair_all) + ">");
        for (Selection2 item:
             pairs) {
            String label = item.getSelectedItem().getLabel().toUpperCase() +
                    " - " + item.getUnselectedItem().getLabel().toUpperCase();
            languageLabels.add(label);
            languagePairs.add(item);
        }
        selectedLanguagePair = languagePairs.get(0);
    }

    /**
     * Builds the stored set from every tab's presenter states rather than from newStates alone,
     * because one preference holds the checked kinds of all three tabs; storing a single tab's map
     * would drop the others' checks. Every ChartType must already have a tab. Nothing is saved
     * when settings are unavailable.
     */
    private void saveNiceButtons(Map<StatisticKind, Boolean> newStates) {
        AppSettings settings = AppSettings.getInstance();
        if (settings == null) {
            return;
        }
        Set<String> statesCollection = new HashSet<String>();
        for (ChartType chartType : ChartType.values()) {
            for (Map.Entry<StatisticKind, Boolean> entry: chartController.getTab(chartType)
                    .getPresenter()
                    .getStates()
                    .entrySet()) {
                if (entry.getValue()) {
                    statesCollection.add(String.valueOf(entry.getKey().getId()));
                }
            }
        }
        settings.putStringSet(AppSettings.PreferenceKey.STATISTIC_NICE_BUTTONS, statesCollection);
    }

    /**
     * Keeps the RGB channels and replaces alpha: 204 of 255 is 0.8, 187 about 0.73, 85 one third.
     */
    private int withAlpha(int alpha, int opaqueColor) {
        return Color.argb(alpha, Color.red(opaqueColor), Color.green(opaqueColor), Color.blue(opaqueColor));
    }

    /**
     * Falls back to Color.BLUE when there is no context or no attribute mapped for the kind.
     */
    static int getStatisticColor(Context context, StatisticKind kind) {
        if (context == null || !colors.containsKey(kind)) {
            return Color.BLUE;
        }
        return CommonUtils.instance.getThemeAttrData(context, colors.get(kind));
    }

    /*
     * states of checkbuttons of "nice" button panel.
     */
    private Map<StatisticKind, Boolean> loadNiceButtonStates() {
        // Without settings an empty map is returned, with no entries and no defaults.
        AppSettings settings = AppSettings.getInstance();
        EnumMap<StatisticKind, Boolean> statisticKinds = new EnumMap<StatisticKind, Boolean>(StatisticKind.class);
        if(settings == null) {
            return statisticKinds;
        }
        Set<String> statesCollection = settings.getStringSet(AppSettings.PreferenceKey.STATISTIC_NICE_BUTTONS, Collections.<String>emptySet());
        // Every kind starts false so the map has an entry for each kind.
        for (StatisticKind statisticKind: StatisticKind.values()) {
            statisticKinds.put(statisticKind, false);
        }
        // A non-empty saved set checks exactly the kinds whose ids it contains; an empty or
        // never-saved set checks one default kind per tab.
        if (!statesCollection.isEmpty()) {
            for (StatisticKind kind: StatisticKind.values()) {
                statisticKinds.put(kind, statesCollection.contains(String.valueOf(kind.getId())));
            }
        } else {
            statisticKinds.put(StatisticKind.WORDS_LEARNING, true);
            statisticKinds.put(StatisticKind.TIME_LEARNING, true);
            statisticKinds.put(StatisticKind.QUALITY_RIGHT, true);
        }
        return statisticKinds;
    }

    /**
     * Truncates millis to whole seconds; above one hour, including above one day, the value
     * becomes whole minutes, so leftover seconds are dropped. Example: 3,725,000 ms gives 3725 s,
     * which exceeds 3600, so 62 minutes. Exactly 3600 s stays in seconds. The duration is then
     * normalized with Duration.STD_CLOCK_PERIOD and printed in short width for the default locale.
     */
    private String formatDuration(long millis) {
        final long value;
        final ClockUnit unit;
        long seconds = millis / millisPerSecond;
        if (seconds > secondsPerDay) {
            unit = ClockUnit.MINUTES;
            value = seconds / secondsPerMinute;
        } else if (seconds > secondsPerHour) {
            unit = ClockUnit.MINUTES;
            value = seconds / secondsPerMinute;
        } else {
            unit = ClockUnit.SECONDS;
            value = seconds;
        }
        Duration<ClockUnit> duration = Duration.of(value, unit).with(Duration.STD_CLOCK_PERIOD);
        return PrettyTime.of(Locale.getDefault()).print(duration, TextWidth.SHORT);
    }

    /**
     * Installs a fresh empty container for each chart type, so no tab keeps a container that still
     * holds data sets from an earlier pair.
     */
    private void resetChartData() {
        chartData.clear();
        for (ChartType chartType : ChartType.values()) {
            chartData.put(chartType, new j_2());
        }
    }

    /**
     * Needs calculator set; passes selectedLanguagePair as is, with null standing for all pairs.
     */
    private void rebuildChartData() {
        dataSets.clear();
        for (StatisticKind kind : StatisticKind.values()) {
            List<i_2> values = calculator.getEntries(kind, selectedLanguagePair);
            dataSets.put(kind, createDataSet(kind, values));
        }
    }

    /**
     * Every data set gets the label "Learned" whatever its kind. Count kinds use the larger
     * sub-item text, a line thickness of 2 and a circle radius of 3; the three time kinds switch
     * to smaller text, 1 and 2.2, and format point values as durations. The kind's theme color is
     * resolved once per setter call.
     */
    protected k_2 createDataSet(final StatisticKind statisticKind, List<i_2> entries) {
        k_2  dataSet = new k_2(entries, "Learned");
        // Holds a dimension resource id, not a size; getDimensionDp resolves it when it is
        // applied.
        int textSize = R.dimen.textSizeForSubItem;
        float textLineThickness = 2;
        float circleRadius = 3;
        f_2 valueFormatter = new f_2() {
            @Override
            public String a(float value, i_2 entry, int dataSetIndex, d.a.a.a.k.i_2 viewPortHandler) {
                // The int cast truncates, so 3.7 prints "3" and 0.4 prints nothing, leaving zero
                // and negative points unlabelled.
                long intValue = (int) value;
                if (intValue <= 0) {
                    return "";
                } else {
                    return String.valueOf(intValue);
                }
            }
        };
        if (statisticKind.equals(StatisticKind.TIME_COMMON) ||
                statisticKind.equals(StatisticKind.TIME_LEARNING) ||
                statisticKind.equals(StatisticKind.TIME_REPEATED)) {
            textSize = R.dimen.textSizeForSubSubSubItem;
            textLineThickness = 1;
            circleRadius = 2.2f;
            valueFormatter = new f_2() {
                @Override
                public String a(float value, i_2 entry, int dataSetIndex, d.a.a.a.k.i_2 viewPortHandler) {
                    // The float is tested before formatting, so only positive values reach
                    // formatDuration, which takes them as milliseconds.
                    long longValue = (long) value;
                    if (value <= 0) {
                        return "";
                    } else {
                        return formatDuration(longValue);
                    }
                }
            };
        }

        dataSet.e0(getStatisticColor(this, statisticKind));
        dataSet.f0(withAlpha(204, getStatisticColor(this, statisticKind))); // color alpha = 0.8
        dataSet.g0(CommonUtils.instance.getDimensionDp(this, textSize));

        dataSet.r0(getStatisticColor(this, statisticKind));
        dataSet.X(valueFormatter);

        dataSet.v0(k_2.a.CUBIC_BEZIER);
        dataSet.u0(0.1f);
        dataSet.t0(circleRadius);
        if (textLineThickness > 0) {
            dataSet.s0(textLineThickness);
        }
        dataSet.n0(true);
        dataSet.p0(getStatisticColor(this, statisticKind));
        dataSet.o0(17);
        return dataSet;
    }

    /**
     * Runs after every setData in updateChart, so these settings are reapplied on each redraw. The
     * X axis gets a DateAxisFormatter based on today's date from getDateAfterDays(0), at most 6 X
     * units are visible at once, and Y auto-scaling is on.
     */
    protected void configureChart(ChartType chartType) {
        LineChart chart = chartController.getTab(chartType).getChart();
        CommonUtils utils = CommonUtils.instance;
        Date minDate = utils.getDateAfterDays(0);
        chart.getXAxis().O(new DateAxisFormatter(minDate));
        chart.setVisibleXRangeMaximum(6);
        chart.setAutoScaleMinMaxEnabled(true);
        chart.getAxisLeft().D(0);
        chart.getAxisRight().D(0);
        if (chart.getData() != null) {
            chart.Q(chart.getData().m());
        }
        chart.getXAxis().H(1.0f);
        chart.getXAxis().I(true);

        // The disabled-text theme color serves as axis text color and is reused at alpha 187 for
        // the X axis and 85 for both Y axes.
        int axisTextColor = utils.getThemeAttrData(this, R.attr.colorForDisabledText);
        chart.getXAxis().j(2, 2, 0);
        chart.getAxisRight().j(2, 15, 0);
        chart.getAxisLeft().j(2, 15, 0);

        chart.getXAxis().J(withAlpha(187, axisTextColor));
        chart.getAxisLeft().J(withAlpha(85, axisTextColor));
        chart.getAxisRight().J(withAlpha(85, axisTextColor));

        chart.getXAxis().S(d.a.a.a.c.h_2.a.BOTTOM);
        chart.getXAxis().L(7, false);
        chart.getXAxis().h(axisTextColor);

        chart.setHardwareAccelerationEnabled(true);


        chart.getXAxis().E(false);
        chart.getXAxis().F(true);
        chart.getAxisLeft().E(false);
        chart.getAxisLeft().G(false);
        chart.getAxisLeft().h(axisTextColor);
        chart.getAxisLeft().F(false);
        chart.getAxisRight().h(axisTextColor);
        chart.getAxisRight().E(false);
        chart.getAxisRight().G(false);
        chart.getAxisRight().F(false);

        // hide description
        chart.getDescription().g(false);
        // hide legend
        chart.getLegend().g(false);
    }

    /**
     * Takes this tab's reusable container from chartData, adds the prebuilt set of each kind
     * mapped to true, and gives the chart the container only when h() reports a non-empty list,
     * otherwise null. The kinds map comes from one tab's group, so only that tab's kinds can be
     * added.
     */
    protected void updateChart(ChartType chartType, EnumMap<StatisticKind, Boolean> statisticKinds) {
        LineChart chart = chartController.getTab(chartType).getChart();
        chart.h();

        j_2 data = chartData.get(chartType);
        data.e();

        for (StatisticKind statisticKind: statisticKinds.keySet()) {
            if (statisticKinds.containsKey(statisticKind) && statisticKinds.get(statisticKind)) {
                data.a(dataSets.get(statisticKind));
            }
        }

        if (data.h().size() > 0) {
            chart.setData(data);
        } else {
            chart.setData(null);
        }
        configureChart(chartType);
        chart.invalidate();
    }

    /**
     * Totals come from the calculator for the selected pair; on the TIME tab they are treated as
     * milliseconds and formatted as durations, on the others printed as plain numbers.
     */
    protected void updateValue(ChartType chartType, TotalValue totalValue) {
        TabControls tabControls = chartController.getTab(chartType);
        
        long value = calculator.getTotal(totalValue, selectedLanguagePair);
        
        if (chartType.equals(ChartType.TIME)) {
            tabControls.setTotalText(totalValue, formatDuration(value));
        } else {
            tabControls.setTotalText(totalValue, String.valueOf(value));
        }
    }

    @Override
    protected void refreshEngine() {
    	// Order matters: the calculator must exist before rebuildChartData reads it,
    	// languageLabels must be filled before setupControls hands them to the spinner adapter,
    	// and the words tab is selected only once all tabs and the data source are in place. Any
    	// exception is logged and the screen keeps whatever it already shows.
    	super.refreshEngine();
        recoverLanguages();
        try {
            calculator = new StatisticsCalculator(getWordCache(), getSession().getDataStore());

            calculator.fillMissingDays();
            rebuildChartData();
            resetChartData();
            fillLanguagePairs();

            setupControls();

            chartController.selectTab(ChartType.WORDS);
        } catch (Exception e) {
            Logger2.error("StatisticActivity::onAfterDatabaseCreation", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        setToolbarTitleRes(titleResId);
        setTitle(titleResId);

        initSession();
    }

    /**
     * Falls back to emptyCache when there is no session or data store, so the calculator never
     * gets null from this method.
     */
    protected Map<Long, SessionStats> getWordCache() {
        if (getSession() != null && getSession().getDataStore() != null) {
            return getSession().getDataStore().getTranslator().getStatisticsByTime();
        }

        return emptyCache;
    }

    /**
     * One map shared by every instance of the activity, so it must stay empty.
     */
    static final HashMap<Long, SessionStats> emptyCache = new HashMap<>();

    /**
     * Wires a data source that gates tabs and kinds on premium and routes totals and redraws back
     * into this activity, binds the language spinner, then builds the three tabs, each with its
     * own CheckedButtonGroup. The data source is set last, after all tabs exist.
     */
    private void setupControls() {
        TabManager.TabDataSource dataSource = new TabManager.TabDataSource() {

            @Override
            public boolean isTabSelectable(ChartType chartType) {
                // A non-words tab without premium registers dialogListener and is refused.
                if (!chartType.equals(ChartType.WORDS) && !ServiceProvider.INSTANCE.getLoader().isPremium()) {
                    ServiceProvider.INSTANCE.getLoader().addListener(dialogListener);
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public boolean isKindEnabled(StatisticKind kind) {
                // WORDS_LEARNING and WORDS_LEARNED are always enabled; every other kind,
                // WORDS_REPEATED on the free words tab included, needs premium.
                if ((kind.equals(StatisticKind.WORDS_LEARNING) || kind.equals(StatisticKind.WORDS_LEARNED)) ||
                        ServiceProvider.INSTANCE.getLoader().isPremium()) {
                    return true;
                } else {
                    ServiceProvider.INSTANCE.getLoader().addListener(dialogListener);
                    return false;
                }
            }

            @Override
            public void updateTotal(ChartType chartType, TotalValue totalValue) {
                StatisticActivity.this.updateValue(chartType, totalValue);
            }

            @Override
            public void updateKinds(ChartType chartType, EnumMap<StatisticKind, Boolean> kinds) {
                StatisticActivity.this.updateChart(chartType, kinds);
                StatisticActivity.this.saveNiceButtons(kinds);
            }
        };

        // Loaded once and shared as initial states by all three groups; each group copies the
        // values it needs into its own map in addButton.
        Map<StatisticKind, Boolean> niceButtonStates = loadNiceButtonStates();

        languageSpinner = (Spinner)findViewById(R.id.spinner_languages);
        languageAdapter = new TextArrayAdapter<>(this,
                R.layout.item_statistic_string, R.layout.item_popup_string,
                languageLabels);
        languageSpinner.setAdapter(languageAdapter);
        // Position 0 matches the all-pairs selection that fillLanguagePairs leaves behind.
        languageSpinner.setSelection(0);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside the pair list, so languagePairs.get cannot throw.
                if (position < 0 || position >= languagePairs.size()) {
                    return;
                }
                selectedLanguagePair = languagePairs.get(position);

                // The data sets are rebuilt for the new pair and the per-tab containers replaced
                // before the tab manager is asked to refresh, so redraws pick from the new sets.
                rebuildChartData();
                resetChartData();
                chartController.refresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // general words
        TabControls wordsControls = new TabControls(
                this,
                R.id.textview_learning_statistic,
                R.id.chart_words, R.id.linearlayout_general_words,
                new CheckedButtonGroup(this, checkboxIds, niceButtonStates)
                        .addButton(StatisticKind.WORDS_LEARNED)
                        .addButton(StatisticKind.WORDS_LEARNING)
                        .addButton(StatisticKind.WORDS_REPEATED)
        )
                .addTotalText(TotalValue.TOTAL_WORDS_LEARNED, textViewIds, stringProvider.getString(R.string.dialog_statistic_words_tab_value_label_only))
                .addTotalText(TotalValue.TOTAL_WORDS_LEARNING, textViewIds, stringProvider.getString(R.string.dialog_statistic_words_tab_value_label_only))
                .addTotalText(TotalValue.TOTAL_WORDS_TOTAL, textViewIds, stringProvider.getString(R.string.dialog_statistic_words_tab_value_label_only))
                .addTotalText(TotalValue.TOTAL_WORDS_CATEGORIES, textViewIds, stringProvider.getString(R.string.dialog_statistic_words_tab_value_label_only));

        // Each tab pairs its chart and total views with a group holding only its own kinds, so the
        // rule of keeping at least one checked kind applies per tab.
        chartController.addTab(ChartType.WORDS, wordsControls);

        // time
        TabControls timeControls = new TabControls(
                this,
                R.id.textview_time_statistic,
                R.id.chart_time, R.id.linearlayout_general_time,
                new CheckedButtonGroup(this, checkboxIds, niceButtonStates)
                        .addButton(StatisticKind.TIME_LEARNING)
                        .addButton(StatisticKind.TIME_REPEATED)
                        .addButton(StatisticKind.TIME_COMMON)
                )
                .addTotalText(TotalValue.TOTAL_TIME_LEARNING, textViewIds, null)
                .addTotalText(TotalValue.TOTAL_TIME_REPEATING, textViewIds, null)
                .addTotalText(TotalValue.TOTAL_TIME, textViewIds, null);

        // The time totals are added with a null label, unlike the words and quality totals.
        chartController.addTab(ChartType.TIME, timeControls);

        // quality
        TabControls qualityControls = new TabControls(
                this,
                R.id.textview_quality_statistic,
                R.id.chart_quality, R.id.linearlayout_general_quality,
                new CheckedButtonGroup(this, checkboxIds, niceButtonStates)
                .addButton(StatisticKind.QUALITY_RIGHT)
                .addButton(StatisticKind.QUALITY_WRONG))
                .addTotalText(TotalValue.TOTAL_QUALITY_LEARNING, textViewIds, stringProvider.getString(R.string.dialog_statistic_quality_tab_quality_value_label))
                .addTotalText(TotalValue.TOTAL_QUALITY_REPEATING, textViewIds, stringProvider.getString(R.string.dialog_statistic_quality_tab_quality_value_label));

        chartController.addTab(ChartType.QUALITY, qualityControls);

        chartController.setDataSource(dataSource);
    }
    
    /**
     * Registered whenever a locked tab or kind is tried; a completed purchase is handed to
     * DialogHelper.finishWithPurchase with this activity, and a failed purchase does nothing.
     */
    private final PurchaseListener dialogListener = new PurchaseListener() {

        @Override
        public void onPurchaseCompleted(ProductId product) {
            DialogHelper.finishWithPurchase(activity, product);
        }

        @Override
        public void onPurchaseFailed(ProductId product) {

        }
    };

}
