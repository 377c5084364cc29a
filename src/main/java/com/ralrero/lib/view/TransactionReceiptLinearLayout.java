/*
 * Fills a receipt-shaped LinearLayout from a Data_trans_summary record, or with demo text, by
 * writing fixed TextViews and appending inflated rows. initUIParams must run first, after the
 * child views exist, so the fields hold views; before that every setter and row helper does
 * nothing. setUseLowResolution picks which row layouts and heights later rows use. setUI and
 * setUIForDemo feed header fields, then amount rows through a shared line budget, then status text
 * into the signature area. Rows are only ever appended and the budget counter is set only at
 * construction, so a second fill adds to the first.
 */
package com.ralrero.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrero.lib.R;
import com.ralrero.lib.ResourcesHelper;
import com.ralrero.lib.StringHelper;
import com.ralrero.lib.data.Data_trans_summary;

public class TransactionReceiptLinearLayout extends LinearLayout {

    private final String m_className = "TransactionReceiptLinearLayout";

    private final String m_MONEYSYMBOL = "$";

	private TextView	 m_val_billno;
	private TextView	 m_val_salesstaff;
	private TextView	 m_val_merchantname;
	private TextView	 m_val_terminalno;
	private TextView	 m_val_merchantno;
	private TextView	 m_val_cardtypenumber;
	private TextView	 m_val_cardnumber;
	private TextView	 m_val_tx;
	private TextView	 m_val_expiry;
	private TextView	 m_val_batchno;
	private TextView	 m_val_traceno;
	private TextView	 m_val_datetime;
	private TextView	 m_val_refno;
	private TextView	 m_val_appcode;

	private TextView     m_val_txBig;

	/**
	 * Budget for the amount area in rows: one-row entries cost 1 and two-row entries cost 2,
	 * counted in n_countLineAmountAdded.
	 */
	private int		     MAX_LINES_AMOUNT = 9;

	private	LinearLayout m_container_amount;
	public	LinearLayout m_container_signature;
	public	DrawableLinearLayout m_drawable_signature;

    /**
     * Kept for inflating row layouts and reading strings; set once by each constructor before
     * init.
     */
    protected Context	m_context;

	///////////////////////////////////////////////////////////////////////////////////////////////

	private int			n_countLineAmountAdded;

	/**
	 * true selects the plain row layouts and dimensions; false, the default, selects the "_double"
	 * variants.
	 */
	private boolean		m_bUseLowResolution;

	///////////////////////////////////////////////////////////////////////////////////////////////

	private int	        MAX_LINES_SIGNATURE = 2;

	///////////////////////////////////////////////////////////////////////////////////////////////

	public TransactionReceiptLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        m_context = context;

        init();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public TransactionReceiptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

        m_context = context;

		init();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public TransactionReceiptLinearLayout(Context context) {
		super(context);

        m_context = context;

		init();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	
	private void init() {
		// The only place the counter is zeroed, so the nine-row budget covers the lifetime of this
		// view.
		n_countLineAmountAdded = 0;

		m_bUseLowResolution = false;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public void initUIParams() {
		// findViewById searches this view's own children, so this only finds them once the receipt
		// layout has been inflated into it; any id the layout lacks leaves its field null, which
		// the setters tolerate.
		m_val_billno = (TextView)findViewById(R.id.val_billno);
		m_val_salesstaff = (TextView)findViewById(R.id.val_salesstaff);
		m_val_merchantname = (TextView)findViewById(R.id.val_merchantname);
		m_val_terminalno = (TextView)findViewById(R.id.val_terminalno);
		m_val_merchantno = (TextView)findViewById(R.id.val_merchantno);
		m_val_cardtypenumber = (TextView)findViewById(R.id.val_cardtypenumber);
		m_val_cardnumber = (TextView)findViewById(R.id.val_cardnumber);
		m_val_txBig = (TextView)findViewById(R.id.val_txBig);
		m_val_tx = (TextView)findViewById(R.id.val_tx);
		m_val_expiry = (TextView)findViewById(R.id.val_expiry);
		m_val_batchno = (TextView)findViewById(R.id.val_batchno);
		m_val_traceno = (TextView)findViewById(R.id.val_traceno);
		m_val_datetime = (TextView)findViewById(R.id.val_datetime);
		m_val_refno = (TextView)findViewById(R.id.val_refno);
		m_val_appcode = (TextView)findViewById(R.id.val_appcode);

		m_container_amount = (LinearLayout)findViewById(R.id.container_amount);

		m_container_signature = (LinearLayout)findViewById(R.id.container_signature);

		m_drawable_signature = (DrawableLinearLayout) findViewById(R.id.transaction_receipt_signature);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public void setUseLowResolution(boolean use) {
		m_bUseLowResolution = use;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public void setUIForDemo() {
		// One demo string fills every field so the layout can be previewed with text in every
		// slot.
		String s_inputData = ResourcesHelper.getBaseContextString(m_context, R.string.transaction_receipt_val_demo);

		set_billno(s_inputData);

		set_salesstaff(s_inputData);

		set_merchantname(s_inputData);

		set_terminalno(s_inputData);

		set_merchantno(s_inputData);

		set_cardtypenumber(s_inputData);

		set_cardnumber(s_inputData);

		set_txBig("SALE");
		set_tx(s_inputData);

		set_expiry(s_inputData);

		set_batchno(s_inputData);

		set_traceno(s_inputData);

		set_datetime(s_inputData);

		set_refno(s_inputData);

		set_appcode(s_inputData);

		// Five two-column rows plus two single rows bring the counter to 7, leaving room for the
		// two-row VOID banner, which ends it at exactly 9.
		for (int i_count=0; i_count<5; i_count++) {
			add_amountLine(s_inputData, s_inputData);
		}

		for (int i_count=0; i_count<2; i_count++) {
			add_amountLine(s_inputData);
		}
		
		add_amountLine_tworowspace("-- VOID --");
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public String getTotalAmountUnderlineString(int i_totalAmountLineLength) {
    	// Builds one '=' per requested character, e.g. 4 gives "===="; zero or a negative length
    	// gives an empty string.
    	String s = "";

    	for (int i=0; i<i_totalAmountLineLength; i++) {
    	    s += "=";
        }

    	return s;
    }

	///////////////////////////////////////////////////////////////////////////////////////////////

	public static String getExpiryDate(Data_trans_summary s_data_trans_summary) {
		String s = "";
		// Null or empty gives an empty string rather than a malformed date.
		String s_expiry = s_data_trans_summary.getStringFromByteBuf(24356);
		if (s_expiry == null || s_expiry.isEmpty()) {
			return "";
		} else if (s_expiry.length() >= 4) {
			// stored as YYMM, shown as MM/YY
			s = s_expiry.substring(2, 4);
			s += "/";
			s += s_expiry.substring(0, 2);
		} else {
			// One to three characters cannot be split into two fields, so they are shown
			// unchanged.
			s = s_expiry;
		}
		return s;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public static String getTransactionTime(Data_trans_summary s_data_trans_summary) {
		String s1 = "";

		// The date part is passed through the helper's tail padding with "/" and groups of 2; the
		// time part gets the same treatment with ":" only after being cut to four characters.
		StringHelper stringHelper = StringHelper.getInstance();

		s1 = s_data_trans_summary.getStringFromByteBuf(154);
		s1 = stringHelper.addPaddingStartingFromTail("/", s1, 2, false);

		String s2 = "";
		s2 = s_data_trans_summary.getStringFromByteBuf(40737);
		// Times of four characters or fewer skip both the cut and the ":" step and are joined as
		// read.
		if (s2.length() > 4) {
		    s2 = s2.substring(0, 4);
            s2 = stringHelper.addPaddingStartingFromTail(":", s2, 2, false);
        }

		// Date and time are joined with one space even when either part is empty.
		return s1 +" "+ s2;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public void setUI(Data_trans_summary s_data_trans_summary) {
		// Fields with no source in the record are cleared rather than left holding earlier text.
		set_billno("");

		set_salesstaff("");

        set_merchantname(
				"DCC+INSTALMENT+BP SALE"+ "\n" +
				"DEMO MERCHANT"
        );

		set_terminalno(
                s_data_trans_summary.getStringFromByteBuf(
                        40732
                )
        );

		set_merchantno(
                s_data_trans_summary.getStringFromByteBuf(
                        40726
                )
        );

		set_cardtypenumber("VISA");

        String s_cardnum = s_data_trans_summary.getStringFromByteBuf(
                90
        );
        // A null card number skips masking and is passed on as null.
        if (s_cardnum != null) {
            // Every character except the last four becomes 'X', e.g. "4111111111111111" gives
            // "XXXXXXXXXXXX1111"; with four or fewer characters the loop bound is zero or negative
            // and nothing is masked.
            char[] chars4cardnum = s_cardnum.toCharArray();

            // mask all but the last four digits
            for (int i_count=0; i_count<(chars4cardnum.length-4); i_count++) {
                chars4cardnum[i_count] = 'X';
            }

            s_cardnum = new String(chars4cardnum);
        }
		set_cardnumber(s_cardnum);

		set_txBig("SALE");
		set_tx("BP SALE");

		set_expiry(getExpiryDate(s_data_trans_summary));

		set_batchno("");

		set_traceno(
                s_data_trans_summary.getStringFromByteBuf(
                        40769
                )
        );

		set_datetime(getTransactionTime(s_data_trans_summary));

		set_refno("164234");

		set_appcode("164234");

		// Amount rows are added in display order and each one spends the shared budget.
		add_amountLine(
				"SALES",
				m_MONEYSYMBOL+ s_data_trans_summary.getAmountString()
		);

		add_amountLine(
		        "SALES - Other",
                m_MONEYSYMBOL+ s_data_trans_summary.getAmountOtherString()
        );

		String s_currency_code = "HKD";
		// The total text sets the width of the underline row added right after it, e.g. "HKD
		// $12.50" is 10 characters, giving ten '='.
		String s_total = s_currency_code +" "+ m_MONEYSYMBOL;
        s_total += s_data_trans_summary.getAmountTotalString();
		add_amountLine("TOTAL", s_total);

        String s_totalamount_underline = getTotalAmountUnderlineString((s_total!=null)?s_total.length():0);
        String s_leftHeader = "";
        // "(OFFLINE)" appears in the underline row's left column only for a complete, approved
        // transaction where isHostApp is false; otherwise that column is empty.
        if (s_data_trans_summary.isTransactionComplete() && s_data_trans_summary.isTransactionApproved() && !s_data_trans_summary.isHostApp()) {
            s_leftHeader += "(OFFLINE)";
        }
        add_amountLine(s_leftHeader, s_totalamount_underline);

		add_amountLine("BONUS POINT/BALANCE");

		add_amountLine("0 POINTS = $0.00");

        // The empty row is a spacer; after it the counter stands at 7, so the two-row status
        // banner below still fits and brings it to 9.
        add_amountLine("");

        // Incomplete transactions show CANCEL whatever the approval flag says; complete ones show
        // APPROVE or DECLINE.
        if (s_data_trans_summary.isTransactionComplete()) {
            if (s_data_trans_summary.isTransactionApproved()) {
                add_amountLine_tworowspace("- APPROVE -");
            } else {
                add_amountLine_tworowspace("- DECLINE -");
            }
        } else {
            add_amountLine_tworowspace("- CANCEL -");
        }

        // The drawable signature area stays visible only for a complete, approved transaction that
        // needs a signature; every other case hides it and writes a status line into the signature
        // container instead.
        if (s_data_trans_summary.isTransactionComplete()) {
            if (s_data_trans_summary.isTransactionApproved()) {
                if (!s_data_trans_summary.isSignatureRequired()) {
					m_drawable_signature.setVisibility(View.GONE);

					add_signatureLine_tworowspace("NO SIGNATURE REQUIRED");
				}
            } else {
                m_drawable_signature.setVisibility(View.GONE);

                add_signatureLine_tworowspace("- DECLINE -");
            }
        } else {
            m_drawable_signature.setVisibility(View.GONE);
            add_signatureLine_tworowspace("- CANCEL -");
        }
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public void set_billno(String s_invoice) {
		// Each setter checks its field because it stays null until initUIParams finds a matching
		// view.
		if (m_val_billno != null) {
			m_val_billno.setText(s_invoice);
		}
	}

	public void set_salesstaff(String s_salesstaff) {
		if (m_val_salesstaff != null) {
			m_val_salesstaff.setText(s_salesstaff);
		}
	}

	public void set_merchantname(String s_merchantname) {
		if (m_val_merchantname != null) {
			m_val_merchantname.setText(s_merchantname);
		}
	}

	public void set_terminalno(String s_terminalno) {
		if (m_val_terminalno != null) {
			m_val_terminalno.setText(s_terminalno);
		}
	}

	public void set_merchantno(String s_merchantno) {
		if (m_val_merchantno != null) {
			m_val_merchantno.setText(s_merchantno);
		}
	}

	public void set_cardtypenumber(String s_cardtypenumber) {
		if (m_val_cardtypenumber != null) {
			m_val_cardtypenumber.setText(s_cardtypenumber);
		}
	}

	public void set_cardnumber(String s_cardnumber) {
		if (m_val_cardnumber != null) {
			m_val_cardnumber.setText(s_cardnumber);
		}
	}

	public void set_txBig(String s_tx) {
		if (m_val_txBig != null) {
			m_val_txBig.setText(s_tx);
		}
	}

	public void set_tx(String s_tx) {
		if (m_val_tx != null) {
			m_val_tx.setText(s_tx);
		}
	}

	public void set_expiry(String s_expiry) {
		if (m_val_expiry != null) {
			m_val_expiry.setText(s_expiry);
		}
	}

	public void set_batchno(String s_batchno) {
		if (m_val_batchno != null) {
			m_val_batchno.setText(s_batchno);
		}
	}

	public void set_traceno(String s_traceno) {
		if (m_val_traceno != null) {
			m_val_traceno.setText(s_traceno);
		}
	}

	public void set_datetime(String s_datetime) {
		if (m_val_datetime != null) {
			m_val_datetime.setText(s_datetime);
		}
	}

	public void set_refno(String s_refno) {
		if (m_val_refno != null) {
			m_val_refno.setText(s_refno);
		}
	}

	public void set_appcode(String s_appcode) {
		if (m_val_appcode != null) {
			m_val_appcode.setText(s_appcode);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	private void add_transreceipt_tworowspace(LinearLayout targetLayout, String sData) {
		// With a null target, as before initUIParams, nothing is inflated or added.
		if (targetLayout != null) {
			LinearLayout newLineElement_TwoHeightRows = null;

			// Inflating with a null parent discards the root's own layout attributes, which is why
			// explicit LayoutParams are set below.
			if (m_bUseLowResolution) {
				newLineElement_TwoHeightRows = (LinearLayout)LinearLayout.inflate(m_context, R.layout.transaction_receipt_tworowspace, null);
			} else {
				newLineElement_TwoHeightRows = (LinearLayout)LinearLayout.inflate(m_context, R.layout.transaction_receipt_tworowspace_double, null);
			}

			if (newLineElement_TwoHeightRows != null) {
				TextView txt_element1 = (TextView) newLineElement_TwoHeightRows.findViewById(R.id.element1);
				if (txt_element1 != null) {
					txt_element1.setText(sData);
				}

				// getDimension returns pixels as a float; the int cast below truncates, so 59.6
				// becomes 59.
				float fLineHeight = -1f;
				if (m_bUseLowResolution) {
					fLineHeight = getResources().getDimension(R.dimen.transaction_receipt_heighttwice_general);
				} else {
					fLineHeight = getResources().getDimension(R.dimen.transaction_receipt_heighttwice_general_double);
				}

				LayoutParams lp2 = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) fLineHeight);
				newLineElement_TwoHeightRows.setLayoutParams(lp2);

				// Each call appends, so earlier rows stay above it.
				targetLayout.addView(newLineElement_TwoHeightRows);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	private void add_transreceipt_row(LinearLayout targetLayout, String sData_1, String sData_2) {
		if (targetLayout != null) {
			LinearLayout newLineElement = null;
			// A null second value picks the one-column layout; any non-null value, even empty,
			// picks the two-column one.
			if (sData_2 == null) {
				if (m_bUseLowResolution) {
					newLineElement = (LinearLayout) LinearLayout.inflate(m_context, R.layout.transaction_receipt_row, null);
				} else {
					newLineElement = (LinearLayout) LinearLayout.inflate(m_context, R.layout.transaction_receipt_row_double, null);
				}
			} else {
				if (m_bUseLowResolution) {
					newLineElement = (LinearLayout) LinearLayout.inflate(m_context, R.layout.transaction_receipt_row_twocolumns, null);
				} else {
					newLineElement = (LinearLayout) LinearLayout.inflate(m_context, R.layout.transaction_receipt_row_twocolumns_double, null);
				}
			}

			if (newLineElement != null) {
				TextView txt_element1 = (TextView) newLineElement.findViewById(R.id.element1);
				if (txt_element1 != null) {
					txt_element1.setText(sData_1);
				}
				// The one-column layouts may lack element2, in which case the null second value is
				// simply not written.
				TextView txt_element2 = (TextView) newLineElement.findViewById(R.id.element2);
				if (txt_element2 != null) {
					txt_element2.setText(sData_2);
				}

				// Same height rule as the two-row helper but using the single-row dimensions.
				float fLineHeight = -1f;
				if (m_bUseLowResolution) {
					fLineHeight = getResources().getDimension(R.dimen.transaction_receipt_height_general);
				} else {
					fLineHeight = getResources().getDimension(R.dimen.transaction_receipt_height_general_double);
				}

				LayoutParams lp2 = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) fLineHeight);
				newLineElement.setLayoutParams(lp2);

				targetLayout.addView(newLineElement);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public void add_amountLine(String s) {
		// Once nine rows are used, further lines are silently dropped; the counter still rises
		// when the container is null and nothing is drawn.
		if (n_countLineAmountAdded < MAX_LINES_AMOUNT) {
			add_transreceipt_row(m_container_amount, s, null);
			n_countLineAmountAdded++;
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public void add_amountLine(String s1, String s2) {
		if (n_countLineAmountAdded < MAX_LINES_AMOUNT) {
			add_transreceipt_row(m_container_amount, s1, s2);
			n_countLineAmountAdded++;
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public void add_amountLine_tworowspace(String s) {
		// The check only needs one free row, so at a count of 8 a two-row entry is still added and
		// the counter reaches 10.
		if (n_countLineAmountAdded < MAX_LINES_AMOUNT) {
			add_transreceipt_tworowspace(m_container_amount, s);
			n_countLineAmountAdded += 2;
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public void add_signatureLine_tworowspace(String s) {
		// Signature lines have no budget and are never counted against the amount rows.
		add_transreceipt_tworowspace(m_container_signature, s);
	}
}
