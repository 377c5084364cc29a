/*
 * Builds a sales dashboard from four server reports: sales summaries, purchase summaries, top
 * expenses and top selling items. Each time the screen resumes, it requests all four as JSON
 * arrays using the stored user token, parses them with Gson into fields, and redraws
 * MPAndroidChart charts and text totals from those fields. Sales, expense and selling rows are
 * split by their period name into per-period lists. Spinners then choose which list a chart shows
 * (position 0 week, 1 month, 2 year), and spinnerItemSelected redraws from these cached lists. The
 * grouped sales-versus-expense chart reads both the sales and the expense lists, so it is rebuilt
 * after either response. Chart styling is applied once, after view binding; later calls only
 * replace chart data.
 */
package com.talnevex.wosul.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.models.PurchaseSummary;
import com.talnevex.wosul.models.SalesSummary;
import com.talnevex.wosul.models.TopExpense;
import com.talnevex.wosul.models.TopSelling;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps each parsed response in a field, so a spinner change redraws from memory without sending
 * another request.
 */
public class DashbordFragment extends Fragment{

    public static final String TAG = "--Wosul-- " + DashbordFragment.class.getSimpleName();

    /**
     * Each of the four spinners picks a period by position: 0 is week, 1 is month and 2 is year.
     * Any other position leaves the top-expense, top-selling and pie charts unchanged.
     */
    @BindView(R.id.spnrSalesBy)
    Spinner spnrSalesBy;
    @BindView(R.id.spnrTopExpenseBy)
    Spinner spnrTopExpenseBy;
    @BindView(R.id.spnrTopSellingBy)
    Spinner spnrTopSellingBy;
    @BindView(R.id.spnrSalesExpenseBy)
    Spinner spnrSalesExpenseBy;
    /**
     * Donut chart with two slices, cash and credit, for the current row of the period chosen in
     * spnrSalesBy.
     */
    @BindView(R.id.pcSales)
    PieChart pcSales;
    /**
     * Line of per-day cash totals, one point per DAY row in server order.
     */
    @BindView(R.id.lcDailySales)
    LineChart lcDailySales;
    /**
     * Line of purchase totals, one point per purchase summary row in server order.
     */
    @BindView(R.id.lcPurchaseSummary)
    LineChart lcPurchaseSummary;
    /**
     * Horizontal bars for at most the first six expense accounts of the chosen period.
     */
    @BindView(R.id.bcTopExpenses)
    HorizontalBarChart bcTopExpenses;
    @BindView(R.id.bcTopSellingItems)
    HorizontalBarChart bcTopSellingItems;
    /**
     * Grouped bars that pair sales and expenses per period index, with date labels under each
     * group.
     */
    @BindView(R.id.bcSalesExpense)
    BarChart bcSalesExpense;

    /**
     * Made visible when any of the four requests is sent, and hidden again in that request's
     * callbacks.
     */
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    /**
     * Cash, credit and total invoice amounts of the chosen period's row number 1, formatted with
     * decimalFormat.
     */
    @BindView(R.id.txtCashInvoiceAmount)
    TextView txtCashInvoiceAmount;
    @BindView(R.id.txtCashInvoiceCurrency)
    TextView txtCashInvoiceCurrency;
    @BindView(R.id.txtCreditInvoiceCurrency)
    TextView txtCreditInvoiceCurrency;
    @BindView(R.id.txtCreditInvoiceAmount)
    TextView txtCreditInvoiceAmount;
    @BindView(R.id.txtTotalInvoiceAmount)
    TextView txtTotalInvoiceAmount;
    @BindView(R.id.txtTotalInvoiceCurrency)
    TextView txtTotalInvoiceCurrency;
    /**
     * Cash, bank and total balances, taken from the DAY row whose row number is 1.
     */
    @BindView(R.id.txtCashBalance)
    TextView txtCashBalance;
    @BindView(R.id.txtCashBalanceCurrency)
    TextView txtCashBalanceCurrency;
    @BindView(R.id.txtBankBalance)
    TextView txtBankBalance;
    @BindView(R.id.txtBankBalanceCurrency)
    TextView txtBankBalanceCurrency;
    @BindView(R.id.txtTotalBalance)
    TextView txtTotalBalance;
    @BindView(R.id.txtTotalBalanceCurrency)
    TextView txtTotalBalanceCurrency;
    View rootView;
    /**
     * Read from AppSettings in onCreateView and passed to Helper.setLocale.
     */
    String language;
    /**
     * Shown next to all six amount fields; read once per view creation.
     */
    String currency;

    /**
     * The last sales array parsed from the server. A failed or rejected request leaves it as it
     * was, so the redraw that follows reuses the previous data.
     */
    ArrayList<SalesSummary> salesSummaries;
    /**
     * Rebuilt from salesSummaries by manageSalesSummaryGraphs. These lists are null until the
     * first sales callback, and each chart method checks for null before reading them.
     */
    ArrayList<SalesSummary> dailySales;
    ArrayList<SalesSummary> weeklySales;
    ArrayList<SalesSummary> monthlySales;
    ArrayList<SalesSummary> yearlySales;
    /**
     * Used as a whole by updatePurchaseGraph; purchase rows are not split by period.
     */
    ArrayList<PurchaseSummary> purchaseSummaries;
    /**
     * Raw expense rows; only WEEK, MONTH and YEAR lists are built from them, because there is no
     * daily expense list.
     */
    ArrayList<TopExpense> topExpenses;
    ArrayList<TopExpense> weeklyExpenses;
    ArrayList<TopExpense> monthlyExpenses;
    ArrayList<TopExpense> yearlyExpenses;
    /**
     * Raw top-selling rows, split the same way as expenses into weekly, monthly and yearly lists.
     */
    ArrayList<TopSelling> topSellings;
    ArrayList<TopSelling> weeklySellings;
    ArrayList<TopSelling> monthlySellings;
    ArrayList<TopSelling> yearlySellings;
    /**
     * Period names are matched exactly and case-sensitively by the string switches; rows with any
     * other name are dropped from every period list.
     */
    static final String DAY = "Day";
    static final String WEEK = "Week";
    static final String MONTH = "Month";
    static final String YEAR = "Year";

    /**
     * Label arrays read by IndexAxisValueFormatter: an x value i shows the label at index i. Each
     * array is replaced whenever its chart is rebuilt.
     */
    private String []xAxis_SalesExpense = null;
    private String []xAxis_Sales = null;
    private String []xAxis_Purchase = null;


    /**
     * US symbols keep a dot as the decimal separator whatever locale Helper.setLocale applies.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Pattern with two fixed decimals and no grouping: 1234.5 becomes "1234.50", and 0 becomes
     * "0.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);

    /**
     * Nine colours. Top lists use index i below six, so they never exceed the array; the pie uses
     * the first two for cash and credit.
     */
    public static final int[] GRAPH_COLORS = {
            Color.rgb(249, 191, 19), Color.rgb(69, 182, 134), Color.rgb(97, 199, 203),
            Color.rgb(24, 108, 165), Color.rgb(109, 110, 112), Color.rgb(215, 39, 41),
            Color.rgb(0, 133, 119), Color.rgb(9, 66, 105), Color.rgb(117, 182, 226)
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dashbord, container, false);
        // Keeps the soft keyboard hidden when the dashboard window is shown.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);
        currency = AppController.getInstance().getCurrency();

        txtCashInvoiceCurrency.setText(currency);
        txtCreditInvoiceCurrency.setText(currency);
        txtTotalInvoiceCurrency.setText(currency);

        txtCashBalanceCurrency.setText(currency);
        txtBankBalanceCurrency.setText(currency);
        txtTotalBalanceCurrency.setText(currency);
        language = AppSettings.getInstance(getActivity()).getLanguage();
        Helper.setLocale(getActivity(), language);

        // Styling only; chart data arrives later from the server callbacks.
        initGrapSettings();

        return rootView;
    }

    /**
     * Sends all four requests on every resume, so returning to the screen refreshes the data. The
     * responses are independent and may arrive in any order.
     */
    @Override
    public void onResume() {
        super.onResume();

        getSalesSummaryFromServer();
        getPurchaseSummaryFromServer();
        getTopExpensesFromServer();
        getTopSellingItemsFromServer();
    }

    /**
     * The position argument is not read; the chosen position is fetched from the spinner itself
     * inside each update method. Spinners with other ids are ignored.
     */
    public void spinnerItemSelected(Spinner spinner, int position) {
        switch (spinner.getId())
        {
            case R.id.spnrSalesBy:
                updateSalesSummaryGraph();
                break;
            case R.id.spnrTopExpenseBy:
                updateTopExpenseGraph();
                break;
            case R.id.spnrTopSellingBy:
                updateTopSellingItemsGraph();
                break;
            case R.id.spnrSalesExpenseBy:
                populateSalesExpenseGraph();
                break;
        }
    }


    /**
     * Sets display options on all six charts. Touch is turned off on each one, so they are
     * display-only, and no data is set here.
     */
    private void initGrapSettings()
    {
        lcDailySales.getDescription().setEnabled(false);
        lcDailySales.setTouchEnabled(false);
        lcDailySales.setDragEnabled(false);
        lcDailySales.setScaleEnabled(false);
// if disabled, scaling can be done on x- and y-axis separately
        lcDailySales.setPinchZoom(false);

        lcDailySales.setDrawGridBackground(false);
        lcDailySales.setMaxHighlightDistance(300);
        // Only the left y axis is drawn on this line chart, placed inside the chart area, starting
        // at zero, with no grid lines.
        lcDailySales.getXAxis().setEnabled(false);
        YAxis y = lcDailySales.getAxisLeft();
        y.setLabelCount(0, false);
        y.setStartAtZero(true);
        y.setTextColor(Color.rgb(0, 92, 53));
        y.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        y.setDrawGridLines(false);
        y.setAxisLineColor(Color.WHITE);

        // The right axis is disabled, so values are read only against the left axis.
        lcDailySales.getAxisRight().setEnabled(false);
        lcDailySales.setBackgroundColor(Color.WHITE);

        lcPurchaseSummary.getDescription().setEnabled(false);
        lcPurchaseSummary.setTouchEnabled(false);
        lcPurchaseSummary.setDragEnabled(false);
        lcPurchaseSummary.setScaleEnabled(false);
// if disabled, scaling can be done on x- and y-axis separately
        lcPurchaseSummary.setPinchZoom(false);

        lcPurchaseSummary.setDrawGridBackground(false);
        lcPurchaseSummary.setMaxHighlightDistance(300);
        lcPurchaseSummary.getXAxis().setEnabled(false);
        YAxis y2 = lcPurchaseSummary.getAxisLeft();
        y2.setLabelCount(0, false);
        y2.setStartAtZero(true);
        y2.setTextColor(Color.rgb(9, 66, 105));
        y2.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        y2.setDrawGridLines(false);
        y2.setAxisLineColor(Color.WHITE);

        lcPurchaseSummary.getAxisRight().setEnabled(false);
        lcPurchaseSummary.setBackgroundColor(Color.WHITE);

// Extra top and bottom padding, in chart offset units, gives room to the value labels drawn above
// each bar.
bcTopExpenses.setExtraOffsets(0.f, 10.f, 0.f, 10.f);
        bcTopExpenses.setTouchEnabled(false);
        bcTopExpenses.setDrawBarShadow(false);

        bcTopExpenses.setDrawValueAboveBar(true);

        bcTopExpenses.getDescription().setEnabled(false);

        bcTopExpenses.setDragEnabled(false);
        bcTopExpenses.setScaleEnabled(false);
// if disabled, scaling can be done on x- and y-axis separately
        bcTopExpenses.setPinchZoom(false);

        bcTopExpenses.setDrawGridBackground(false);

        // Axis labels are coloured white and axis lines and grid lines are switched off, so the
        // chart shows bars, their values and the legend.
        XAxis xLabels = bcTopExpenses.getXAxis();
        YAxis yLabels = bcTopExpenses.getAxisLeft();
        YAxis y_right = bcTopExpenses.getAxisRight();

        // Legend is vertical at the top right, with one entry per dataset, which here means one
        // per expense account.
        Legend l = bcTopExpenses.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);

        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setDrawAxisLine(false);
        xLabels.setDrawGridLines(false);
        xLabels.setTextColor(Color.WHITE);

        yLabels.setDrawAxisLine(false);
        yLabels.setDrawGridLines(false);
        yLabels.setTextColor(Color.WHITE);

        y_right.setDrawAxisLine(false);
        y_right.setDrawGridLines(false);
        y_right.setTextColor(Color.WHITE);

        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setXEntrySpace(4f);


        bcTopSellingItems.setExtraOffsets(0.f, 10.f, 0.f, 10.f);
        bcTopSellingItems.setDrawBarShadow(false);

        bcTopSellingItems.setDrawValueAboveBar(true);

        bcTopSellingItems.getDescription().setEnabled(false);

        bcTopSellingItems.setTouchEnabled(false);
        bcTopSellingItems.setDragEnabled(false);
        bcTopSellingItems.setScaleEnabled(false);
// if disabled, scaling can be done on x- and y-axis separately
        bcTopSellingItems.setPinchZoom(false);

        bcTopSellingItems.setDrawGridBackground(false);

        XAxis xLabels_selling = bcTopSellingItems.getXAxis();
        YAxis yLabels_selling = bcTopSellingItems.getAxisLeft();
        YAxis y_right_selling = bcTopSellingItems.getAxisRight();

        Legend l_selling = bcTopSellingItems.getLegend();
        l_selling.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l_selling.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l_selling.setOrientation(Legend.LegendOrientation.VERTICAL);

        xLabels_selling.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels_selling.setDrawAxisLine(false);
        xLabels_selling.setDrawGridLines(false);
        xLabels_selling.setTextColor(Color.WHITE);
        xLabels_selling.setGranularity(0);

        yLabels_selling.setDrawAxisLine(false);
        yLabels_selling.setDrawGridLines(false);
        yLabels_selling.setTextColor(Color.WHITE);
        // Both value axes start at zero so every bar is measured from the same base.
        yLabels_selling.setAxisMinimum(0);

        y_right_selling.setDrawAxisLine(false);
        y_right_selling.setDrawGridLines(false);
        y_right_selling.setTextColor(Color.WHITE);
        y_right_selling.setAxisMinimum(0);

        l_selling.setDrawInside(false);
        l_selling.setFormSize(8f);
        l_selling.setXEntrySpace(4f);


        // Plain values are shown instead of percentages, and a white hole with a translucent ring
        // turns the pie into a donut.
        pcSales.setExtraOffsets(10.f, 10.f, 10.f, 10.f);
        pcSales.setUsePercentValues(false);
        pcSales.setTouchEnabled(false);
        pcSales.getDescription().setEnabled(false);

        pcSales.setDragDecelerationFrictionCoef(0.95f);

        pcSales.setDrawHoleEnabled(true);
        pcSales.setHoleColor(Color.WHITE);

        pcSales.setTransparentCircleColor(Color.WHITE);
        pcSales.setTransparentCircleAlpha(110);

        // Hole radius of 58 with a transparent ring out to 61, both as percent of the chart
        // radius.
        pcSales.setHoleRadius(58f);
        pcSales.setTransparentCircleRadius(61f);

        pcSales.setDrawCenterText(false);

        pcSales.setRotationAngle(0);
        pcSales.setRotationEnabled(false);
        pcSales.setHighlightPerTapEnabled(true);


        Legend l2 = pcSales.getLegend();
        l2.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l2.setOrientation(Legend.LegendOrientation.VERTICAL);
        l2.setDrawInside(false);
        // Legend is disabled; slices carry no labels, only their values.
        l2.setEnabled(false);


        bcSalesExpense.setTouchEnabled(false);
        bcSalesExpense.setDrawBarShadow(false);

        bcSalesExpense.setDrawValueAboveBar(true);

        bcSalesExpense.getDescription().setEnabled(false);

        bcSalesExpense.setMaxVisibleValueCount(10);
        bcSalesExpense.setDragEnabled(false);
        bcSalesExpense.setScaleEnabled(false);
// if disabled, scaling can be done on x- and y-axis separately
        bcSalesExpense.setPinchZoom(false);

        bcSalesExpense.setDrawGridBackground(false);

        Legend l3 = bcSalesExpense.getLegend();
        l3.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l3.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l3.setOrientation(Legend.LegendOrientation.VERTICAL);
        // Legend is drawn inside the chart at the top right, so the leftAxis headroom set below
        // leaves space for it.
        l3.setDrawInside(true);
        l3.setYOffset(0f);
        l3.setXOffset(10f);
        l3.setYEntrySpace(0f);
        l3.setTextSize(8f);

        XAxis xLabels2 = bcSalesExpense.getXAxis();
        // Granularity of 1 keeps axis labels on whole indexes, which IndexAxisValueFormatter maps
        // to date labels.
        xLabels2.setGranularity(1f);
        xLabels2.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels2.setDrawGridLines(false);
        xLabels2.setCenterAxisLabels(false);


        YAxis leftAxis = bcSalesExpense.getAxisLeft();
        // LargeValueFormatter shortens large axis numbers with a magnitude suffix.
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        // Adds 35 percent headroom above the tallest bar for value labels and the inside legend.
        leftAxis.setSpaceTop(35f);
        leftAxis.setAxisMinimum(0f);

        bcSalesExpense.getAxisRight().setEnabled(false);

    }

    /**
     * Clears the period lists and rebuilds them from topExpenses, then redraws the expense bars
     * and the sales-versus-expense chart, which also depends on these lists. A null topExpenses
     * yields empty lists, so those redraws get empty input.
     */
    private void manageTopExpenseGraphs()
    {
        resetTopExpenseValues();
        if(topExpenses != null)
        {
            for (TopExpense topExpense : topExpenses) {
                switch (topExpense.getPeriodName()) {
                    case WEEK:
                        weeklyExpenses.add(topExpense);
                        break;
                    case MONTH:
                        monthlyExpenses.add(topExpense);
                        break;
                    case YEAR:
                        yearlyExpenses.add(topExpense);
                        break;
                }
            }
        }
        updateTopExpenseGraph();
        populateSalesExpenseGraph();
    }

    /**
     * Fresh lists each time stop a repeated response from adding duplicate rows to the previous
     * split.
     */
    private void resetTopExpenseValues()
    {
        weeklyExpenses = new ArrayList<TopExpense>();
        monthlyExpenses = new ArrayList<TopExpense>();
        yearlyExpenses = new ArrayList<TopExpense>();
    }

    /**
     * Maps spinner position 0, 1 or 2 to the weekly, monthly or yearly list; other positions draw
     * nothing.
     */
    private void updateTopExpenseGraph()
    {
        switch (spnrTopExpenseBy.getSelectedItemPosition())
        {
            case 0:
                populateTopExpenseGraph(weeklyExpenses);
                break;
            case 1:
                populateTopExpenseGraph(monthlyExpenses);
                break;
            case 2:
                populateTopExpenseGraph(yearlyExpenses);
                break;
        }
    }

    /**
     * A null or empty list returns early, so the chart keeps whatever it showed before. Otherwise
     * the first six rows become six single-bar datasets at x = i * 6 with width 1.5. For example,
     * four accounts give bars at 0, 6, 12 and 18, each with its own colour and legend name.
     */
    private void populateTopExpenseGraph(ArrayList<TopExpense> topExpenses)
    {
        {
            if(topExpenses != null && topExpenses.size() > 0)
            {
                ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

                // The cap of six also keeps GRAPH_COLORS[i] within its nine entries.
                int count = topExpenses.size() < 6 ? topExpenses.size(): 6;


                for (int i = 0; i < count; i++) {

                    ArrayList<BarEntry> initialValues = new ArrayList<BarEntry>();
                    // One dataset per bar lets the legend show the account name for that bar.
                    initialValues.add(new BarEntry(i*6f, ((float) topExpenses.get(i).getTotalAmount())));                    BarDataSet set1 = new BarDataSet(initialValues,topExpenses.get(i).getAccountName());
                    set1.setColors(new int[]{GRAPH_COLORS[i]});
                    set1.setValueTextSize(11f);

                    set1.setDrawValues(true);
                    dataSets.add(set1);

                }
                BarData barData = new BarData(dataSets);
                barData.setValueTextSize(11f);

                barData.setBarWidth(1.5f);
                bcTopExpenses.setData(barData);

                // Clears any highlight left over from earlier data before the animated redraw.
                bcTopExpenses.highlightValues(null);
                bcTopExpenses.animateXY(1000, 1000);
                bcTopExpenses.invalidate();
            }
        }
    }

    /**
     * Same split-and-redraw as for expenses, but only the top-selling chart depends on these
     * lists.
     */
    private void manageTopSellingItemsGraphs()
    {
        resetTopSellingItemsValues();
        if(topSellings != null)
        {
            for (TopSelling topSelling : topSellings) {
                switch (topSelling.getPeriodName()) {
                    case WEEK:
                        weeklySellings.add(topSelling);
                        break;
                    case MONTH:
                        monthlySellings.add(topSelling);
                        break;
                    case YEAR:
                        yearlySellings.add(topSelling);
                        break;
                }
            }
        }
        updateTopSellingItemsGraph();
    }

    /**
     * Recreated on each response so rows never pile up across refreshes.
     */
    private void resetTopSellingItemsValues()
    {
        weeklySellings = new ArrayList<TopSelling>();
        monthlySellings = new ArrayList<TopSelling>();
        yearlySellings = new ArrayList<TopSelling>();
    }

    /**
     * Position 0, 1 or 2 selects the weekly, monthly or yearly items; other positions leave the
     * chart unchanged.
     */
    private void updateTopSellingItemsGraph()
    {
        switch (spnrTopSellingBy.getSelectedItemPosition())
        {
            case 0:
                populateTopSellingItemsGraph(weeklySellings);
                break;
            case 1:
                populateTopSellingItemsGraph(monthlySellings);
                break;
            case 2:
                populateTopSellingItemsGraph(yearlySellings);
                break;
        }
    }

    /**
     * Same layout as the expense bars: up to six bars at x = 0, 6, 12 and so on, each its own
     * dataset. A null or empty list keeps the earlier chart.
     */
    private void populateTopSellingItemsGraph(ArrayList<TopSelling> topSellings)
    {
        {
            if(topSellings != null && topSellings.size() > 0)
            {
                ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

                int count = topSellings.size() < 6 ? topSellings.size(): 6;


                for (int i = 0; i < count; i++) {

                    ArrayList<BarEntry> initialValues = new ArrayList<BarEntry>();
                    // The bar length is the item's total amount and the legend text is its item
                    // name.
                    initialValues.add(new BarEntry(i*6f, ((float) topSellings.get(i).getTotalAmount())));
                    BarDataSet set1 = new BarDataSet(initialValues,topSellings.get(i).getItemName());
                    set1.setColors(new int[]{GRAPH_COLORS[i]});
                    set1.setValueTextSize(11f);

                    set1.setDrawValues(true);
                    dataSets.add(set1);

                }
                BarData barData = new BarData(dataSets);
                barData.setValueTextSize(11f);

                barData.setBarWidth(1.5f);
                bcTopSellingItems.setData(barData);

                bcTopSellingItems.highlightValues(null);
                bcTopSellingItems.animateXY(1000, 1000);
                bcTopSellingItems.invalidate();
            }
        }
    }

    /**
     * Splits sales rows into four period lists, including DAY, then refreshes every view that
     * reads them.
     */
    private void manageSalesSummaryGraphs()
    {
        resetSalesSummaryValues();
        if(salesSummaries != null)
        {
            for (SalesSummary salesSummary : salesSummaries) {
                switch (salesSummary.getPeriodName()) {
                    case DAY:
                        dailySales.add(salesSummary);
                        break;
                    case WEEK:
                        weeklySales.add(salesSummary);
                        break;
                    case MONTH:
                        monthlySales.add(salesSummary);
                        break;
                    case YEAR:
                        yearlySales.add(salesSummary);
                        break;
                }
            }
        }

        updateSalesSummaryGraphs();
    }

    /**
     * All four lists are replaced, so a null salesSummaries leaves them empty rather than null.
     */
    private void resetSalesSummaryValues()
    {
        dailySales = new ArrayList<SalesSummary>();
        weeklySales = new ArrayList<SalesSummary>();
        monthlySales = new ArrayList<SalesSummary>();
        yearlySales = new ArrayList<SalesSummary>();
    }

    /**
     * Order of refresh: invoice texts and pie, then daily line, then daily balances, then the
     * grouped chart. Each step reads the lists built just before.
     */
    private void updateSalesSummaryGraphs()
    {
        updateSalesSummaryGraph();
        updateDailySalesGraph();
        updateDailyBalance();
        populateSalesExpenseGraph();
    }

    /**
     * Finds the first row with row number 1 in the chosen period list and shows it. If no row
     * matches, the invoice texts and pie keep their previous values.
     */
    private void updateSalesSummaryGraph()
    {
        switch (spnrSalesBy.getSelectedItemPosition())
        {
            case 0:
                if(weeklySales != null)
                {
                    for (SalesSummary salesSummary : weeklySales) {
                        if(salesSummary.getRowNum() == 1)
                        {
                            populateSalesGraph(salesSummary);
                            break;
                        }
                    }
                }
                break;
            case 1:
                if(monthlySales != null)
                {
                    for (SalesSummary salesSummary : monthlySales) {
                        if(salesSummary.getRowNum() == 1)
                        {
                            populateSalesGraph(salesSummary);
                            break;
                        }
                    }
                }
                break;
            case 2:
                if(yearlySales != null)
                {
                    for (SalesSummary salesSummary : yearlySales) {
                        if(salesSummary.getRowNum() == 1)
                        {
                            populateSalesGraph(salesSummary);
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds two parallel bar datasets over count indexes, where count is the larger of the two
     * list sizes. For example, with 3 weekly sales and 5 weekly expenses, count is 5: indexes 3
     * and 4 get a zero sales bar and take their label from the expense row.
     */
    private void populateSalesExpenseGraph()
    {
        // These empty lists survive only when the spinner position is outside 0 to 2, which gives
        // count 0 and an empty chart.
        ArrayList<SalesSummary> salesSummaries = new ArrayList<SalesSummary>();
        ArrayList<TopExpense> topExpenses = new ArrayList<TopExpense>();

        switch (spnrSalesExpenseBy.getSelectedItemPosition())
        {
            case 0:
                salesSummaries = weeklySales;
                topExpenses = weeklyExpenses;
                break;
            case 1:
                salesSummaries = monthlySales;
                topExpenses = monthlyExpenses;
                break;
            case 2:
                salesSummaries = yearlySales;
                topExpenses = yearlyExpenses;
                break;
        }

        ArrayList<BarEntry> salesSummaryEntries = new ArrayList<BarEntry>();
        ArrayList<BarEntry> topExpensesEntries = new ArrayList<BarEntry>();
        int count = 0;

        // A null list counts as size 0, so before any data arrives both lists may give count 0.
        if(salesSummaries != null)
        {
            count = salesSummaries.size();
        }

        if(topExpenses != null && count < topExpenses.size())
        {
            count = topExpenses.size();
        }


        // One label per index. An index keeps the empty string only if both rows are missing,
        // which cannot happen below count.
        xAxis_SalesExpense = new String[count];

        for (int i = 0; i < count; i++) {

            float xVal = i;
            float yVal_Sales = 0f;
            float yVal_Expenses = 0f;
            String label = "";

            // The label is the first ten characters of fromdate. A shorter string throws
            // StringIndexOutOfBoundsException here.
            if(salesSummaries != null && i < salesSummaries.size())
            {
                yVal_Sales = ((float) salesSummaries.get(i).getTotalAmount());
                label = salesSummaries.get(i).getFromdate().substring(0,10);

            }

            if(topExpenses != null && i < topExpenses.size())
            {
                yVal_Expenses = ((float) topExpenses.get(i).getTotalAmount());

                // no sales entry for this index, label it with the expense date
                if(label.trim().length() <= 0)
                    label = topExpenses.get(i).getFromdate().substring(0,10);
            }



            // Both sets get an entry at every index, so they have equal lengths, as groupBars
            // needs to pair them.
            salesSummaryEntries.add(new BarEntry(xVal, yVal_Sales));
            topExpensesEntries.add(new BarEntry(xVal, yVal_Expenses));
            xAxis_SalesExpense[i] = label;
        }

        BarDataSet set1, set2;
        // The sales and expense colours are the same as GRAPH_COLORS entries 3 and 5.
        set1 = new BarDataSet(salesSummaryEntries, getString(R.string.Sales));
        set1.setColor(Color.rgb(24, 108, 165));
        set2 = new BarDataSet(topExpensesEntries, getString(R.string.Expense));
        set2.setColor(Color.rgb(215, 39, 41));

        bcSalesExpense.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxis_SalesExpense));
        // Labels are centred under each group rather than on the group's start edge.
        bcSalesExpense.getXAxis().setCenterAxisLabels(true);

        BarData dta = null;


        dta = new BarData(set1, set2);
        float groupSpace = 0.08f;
        float barSpace = 0.03f;
        // (0.43 + 0.03) x 2 + 0.08 = 1, so each group spans one step of the index-based date labels.
        float barWidth = 0.43f;
        dta.setBarWidth(barWidth);
        // Bar values use the same suffix shortening as the left axis.
        dta.setValueFormatter(new LargeValueFormatter());
        dta.setDrawValues(true);
        dta.setValueTextColor(Color.BLACK);
        bcSalesExpense.setData(dta);
        // With these spacings each group's width is 1, so the axis maximum equals count.
        float widthh = bcSalesExpense.getBarData().getGroupWidth(groupSpace, barSpace);
        // Axis end is count × group width, so the last group is not clipped; e.g. 4 periods end
        // at 4.
        bcSalesExpense.getXAxis().setAxisMaximum( count * widthh);
        // Regroups the bars from x = 0 with the given spacings. It must follow setData because it
        // moves the entries of the chart's current data.
        bcSalesExpense.groupBars(0, groupSpace, barSpace);

        bcSalesExpense.animateXY(1000, 1000);
        bcSalesExpense.invalidate();
    }

    /**
     * A null row is ignored. Otherwise it writes cash, credit and total as texts, and draws two
     * slices: cash first and credit second.
     */
    private void populateSalesGraph(SalesSummary salesSummary)
    {
        if(salesSummary != null)
        {
            txtCashInvoiceAmount.setText(decimalFormat.format(salesSummary.getTotalCash()));
            txtCreditInvoiceAmount.setText(decimalFormat.format(salesSummary.getTotalCredit()));
            txtTotalInvoiceAmount.setText(decimalFormat.format(salesSummary.getTotalAmount()));
            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

                entries.add(new PieEntry((float) salesSummary.getTotalCash()));
                entries.add(new PieEntry((float) salesSummary.getTotalCredit()));

            PieDataSet dataSet = new PieDataSet(entries, getResources().getString(R.string.Sales));

            dataSet.setSliceSpace(3f);
            dataSet.setDrawValues(true);
            dataSet.setSelectionShift(5f);

            dataSet.setColors(GRAPH_COLORS);
            dataSet.setValueLinePart1OffsetPercentage(80.f);
            dataSet.setValueLinePart1Length(0.2f);
            dataSet.setValueLinePart2Length(0.4f);
            // Slice values are drawn inside the slices, in black with two decimals.
            dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);

            PieData data = new PieData(dataSet);
            data.setValueFormatter(new DefaultValueFormatter(2));
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.BLACK);
            pcSales.setData(data);
            pcSales.highlightValues(null);
            pcSales.animateY(1000, Easing.EasingOption.EaseInOutQuad);
            pcSales.invalidate();
        }
    }


    /**
     * Plots getTotalCash for each DAY row at x = i in list order, with labels from the first ten
     * characters of fromdate. A null or empty list leaves the chart unchanged.
     */
    private void updateDailySalesGraph()
    {
        if(dailySales != null && dailySales.size() > 0)
        {
            ArrayList<Entry> pastYearValues = new ArrayList<Entry>();

            xAxis_Sales = new String[dailySales.size()];

            for(int i = 0; i < dailySales.size(); i++)
            {
                pastYearValues.add(new Entry(i, (float) dailySales.get(i).getTotalCash()));
                xAxis_Sales[i] = dailySales.get(i).getFromdate().substring(0,10);
            }

            LineDataSet lineDataSet;
            // Empty dataset label, since this chart has a single series.
            lineDataSet = new LineDataSet(pastYearValues, "");
            // Cubic Bezier smoothing with intensity 0.2, filled below the line at alpha 100 out of
            // 255.
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet.setCubicIntensity(0.2f);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setLineWidth(1.8f);
            lineDataSet.setCircleRadius(4f);
            lineDataSet.setCircleColor(Color.rgb(0, 92, 53));
            lineDataSet.setHighLightColor(Color.rgb(0, 92, 53));
            lineDataSet.setColor(Color.rgb(0, 92, 53));
            lineDataSet.setFillColor(Color.rgb(0, 92, 53));
            lineDataSet.setFillAlpha(100);
            lineDataSet.setDrawHorizontalHighlightIndicator(false);

            lcDailySales.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxis_Sales));
            lcDailySales.getXAxis().setCenterAxisLabels(true);

            LineData data = null;
            data = new LineData(lineDataSet);

            data.setValueTextSize(10);
            data.setDrawValues(true);
            // Fill is set again on each dataset of the LineData, which here holds only the one
            // series.
            for (ILineDataSet set : data.getDataSets())
                ((LineDataSet)set).setDrawFilled(true);

                lcDailySales.setData(data);

            lcDailySales.highlightValues(null);
            lcDailySales.animateXY(1000, 1000);
            lcDailySales.invalidate();
        }
    }

    /**
     * Takes the DAY row with row number 1. Cash balance comes from total cash, bank balance from
     * total credit, and total balance from total amount. Without such a row, the texts stay as
     * they were.
     */
    private void updateDailyBalance()
    {
        if(dailySales != null && dailySales.size() > 0)
        {
            SalesSummary salesSummary = null;
            for (SalesSummary dailySale : dailySales)
            {
                if(dailySale.getRowNum() == 1)
                {
                    salesSummary = dailySale;
                    break;
                }
            }

            if(salesSummary != null)
            {
                txtCashBalance.setText(decimalFormat.format(salesSummary.getTotalCash()));
                txtBankBalance.setText(decimalFormat.format(salesSummary.getTotalCredit()));
                txtTotalBalance.setText(decimalFormat.format(salesSummary.getTotalAmount()));
            }
        }
    }

    /**
     * Same line layout as the daily sales chart, but it plots each purchase row's total amount and
     * uses its fromdate for labels.
     */
    private void updatePurchaseGraph()
    {
        if(purchaseSummaries != null && purchaseSummaries.size() > 0)
        {
            ArrayList<Entry> pastYearValues = new ArrayList<Entry>();
            xAxis_Purchase = new String[purchaseSummaries.size()];

            for(int i = 0; i < purchaseSummaries.size(); i++)
            {
                pastYearValues.add(new Entry(i, (float)purchaseSummaries.get(i).getTotalAmount()));
                xAxis_Purchase[i] = purchaseSummaries.get(i).getFromdate().substring(0,10);
            }

            LineDataSet lineDataSet;
            lineDataSet = new LineDataSet(pastYearValues, "");
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet.setCubicIntensity(0.2f);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setLineWidth(1.8f);
            lineDataSet.setCircleRadius(4f);
            lineDataSet.setCircleColor(Color.rgb(9, 66, 105));
            lineDataSet.setHighLightColor(Color.rgb(9, 66, 105));
            lineDataSet.setColor(Color.rgb(9, 66, 105));
            lineDataSet.setFillColor(Color.rgb(9, 66, 105));
            lineDataSet.setFillAlpha(100);
            lineDataSet.setDrawHorizontalHighlightIndicator(false);

            lcPurchaseSummary.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxis_Purchase));
            lcPurchaseSummary.getXAxis().setCenterAxisLabels(true);

            LineData data = null;
            data = new LineData(lineDataSet);

            data.setValueTextSize(10);
            data.setDrawValues(true);
            for (ILineDataSet set2 : data.getDataSets())
                ((LineDataSet)set2).setDrawFilled(true);

            lcPurchaseSummary.setData(data);
            lcPurchaseSummary.highlightValues(null);
            lcPurchaseSummary.animateXY(1000, 1000);
            lcPurchaseSummary.invalidate();
        }
    }


    /**
     * Does nothing when no token is stored or Helper reports the device offline; the charts then
     * keep what they showed. Otherwise it shows progress and sends the request asynchronously.
     * Retrofit delivers the callbacks on the Android main thread, so they can touch views.
     */
    private void getSalesSummaryFromServer() {

        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(getActivity())) {

                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();

                ApiClient.getSalesSummary(token)
                        .enqueue(new Callback<JsonArray>() {
                            @Override
                            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                                // After the fragment is detached, getActivity is null, so the
                                // callback stops before using resources or views.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (response != null) {

                                    if (response.code() == Constants.ApiSuccess) {

                                        Type listType = new TypeToken<ArrayList<SalesSummary>>(){}.getType();

                                        Gson gson = new Gson();
                                        // Gson converts the JsonArray body directly into a list of
                                        // SalesSummary using the captured generic type.
                                        salesSummaries = gson.fromJson(response.body(), listType);
                                    } else {
                                        // On a non-success code, Helper handles the error and
                                        // salesSummaries keeps its previous value for the redraw
                                        // below.
                                        Helper.manageArrayErrorResonse(getActivity(), response);
                                    }
                                } else {
                                    Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                                }
                                // While the screen is shown this redraws whatever the outcome,
                                // so the sales views always match the current field.
                                manageSalesSummaryGraphs();
                                progressLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(Call<JsonArray> call, Throwable t) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // On a network failure it redraws from the last parsed data, hides
                                // progress and shows the failure message.
                                manageSalesSummaryGraphs();
                                progressLayout.setVisibility(View.GONE);
                                Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                            }
                        });
            }
        }
    }

    /**
     * Same request flow as the sales summary, but the result feeds only the purchase line chart.
     */
    private void getPurchaseSummaryFromServer() {

        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(getActivity())) {

                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();

                ApiClient.getPurchaseSummary(token)
                        .enqueue(new Callback<JsonArray>() {
                            @Override
                            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                                if (response != null) {

                                    if (response.code() == Constants.ApiSuccess) {

                                        Type listType = new TypeToken<ArrayList<PurchaseSummary>>(){}.getType();

                                        Gson gson = new Gson();
                                        // Replaces purchaseSummaries only on a success code; other
                                        // outcomes leave the previous list for
                                        // updatePurchaseGraph.
                                        purchaseSummaries = gson.fromJson(response.body(), listType);
                                    } else {
                                        Helper.manageArrayErrorResonse(getActivity(), response);
                                    }
                                } else {
                                    Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                                }
                                updatePurchaseGraph();
                                progressLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(Call<JsonArray> call, Throwable t) {
                                // A failure still redraws from any earlier purchase data before
                                // showing the message.
                                updatePurchaseGraph();
                                progressLayout.setVisibility(View.GONE);
                                Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                            }
                        });
            }
        }
    }

    /**
     * Same request flow; the parsed expense rows feed both the top-expense bars and the
     * sales-versus-expense chart.
     */
    private void getTopExpensesFromServer() {

        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(getActivity())) {

                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();

                ApiClient.getTopExpenses(token)
                        .enqueue(new Callback<JsonArray>() {
                            @Override
                            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                                if (getActivity() == null) {
                                    return;
                                }
                                if (response != null) {

                                    if (response.code() == Constants.ApiSuccess) {

                                        Type listType = new TypeToken<ArrayList<TopExpense>>(){}.getType();

                                        Gson gson = new Gson();
                                        topExpenses = gson.fromJson(response.body(), listType);
                                    } else {
                                        Helper.manageArrayErrorResonse(getActivity(), response);
                                    }
                                } else {
                                    Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                                }
                                // Rebuilds the expense period lists and, through
                                // manageTopExpenseGraphs, the grouped chart, which also needs the
                                // sales lists from the other request.
                                manageTopExpenseGraphs();
                                progressLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(Call<JsonArray> call, Throwable t) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // On failure it redraws from the last stored expense rows, then
                                // hides progress and reports the error.
                                manageTopExpenseGraphs();
                                progressLayout.setVisibility(View.GONE);
                                Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                            }
                        });
            }
        }
    }

    /**
     * Same request flow; the parsed rows feed only the top-selling items chart.
     */
    private void getTopSellingItemsFromServer() {

        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(getActivity())) {

                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();

                ApiClient.getTopSelingItems(token)
                        .enqueue(new Callback<JsonArray>() {
                            @Override
                            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                                if (response != null) {

                                    if (response.code() == Constants.ApiSuccess) {

                                        Type listType = new TypeToken<ArrayList<TopSelling>>(){}.getType();

                                        Gson gson = new Gson();
                                        topSellings = gson.fromJson(response.body(), listType);
                                    } else {
                                        Helper.manageArrayErrorResonse(getActivity(), response);
                                    }
                                } else {
                                    Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                                }
                                // Splits the rows by period and redraws the selling chart for the
                                // current spinner position, even when this response carried no new
                                // data.
                                manageTopSellingItemsGraphs();
                                progressLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(Call<JsonArray> call, Throwable t) {
                                manageTopSellingItemsGraphs();
                                progressLayout.setVisibility(View.GONE);
                                Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                            }
                        });
            }
        }
    }
}
