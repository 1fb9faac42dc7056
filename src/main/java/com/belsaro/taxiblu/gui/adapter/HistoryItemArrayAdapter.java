/*
 * Builds one row of the trip history list from a StoricoItem, filling up to seven text views with
 * a bold label from string resources followed by the item's value. Vehicle and payment codes are
 * turned into display names through TaxiPrefTable, falling back to the raw code. Optional rows are
 * hidden with GONE when their source string is empty. The booking date is parsed so that the sixth
 * row stays visible only for a booking that is not yet in the past.
 */
package com.belsaro.taxiblu.gui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.app.utility.TaxiPrefTable;
import com.belsaro.taxiblu.model.StoricoItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HistoryItemArrayAdapter extends ArrayAdapter<ModelInterface> {

	private final Context context;
	private final ArrayList<ModelInterface> values;

	public HistoryItemArrayAdapter(Context context, List<ModelInterface> objects) {
		super(context, R.layout.storicoitem_adapter, objects);
		this.context = context;
		// As in the bookmark adapter, this cast requires objects to be an ArrayList at runtime.
		this.values = (ArrayList<ModelInterface>) objects;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflaterLayout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call and convertView is not reused, so GONE settings made
		// below never carry over from a previously shown item.
		View rowView = inflaterLayout.inflate(R.layout.storicoitem_adapter, parent, false);
		TextView lineOne = (TextView) rowView.findViewById(R.id.listadapter_line_one_storico);
		TextView lineTwo = (TextView) rowView.findViewById(R.id.listadapter_line_two_storico);
		TextView lineThree = (TextView) rowView.findViewById(R.id.listadapter_line_three_storico);
		TextView lineFour = (TextView) rowView.findViewById(R.id.listadapter_line_four_storico);
		TextView lineFourBis = (TextView) rowView.findViewById(R.id.listadapter_line_four_bis_storico);
		TextView lineFive = (TextView) rowView.findViewById(R.id.listadapter_line_five_storico);
		TextView lineSix = (TextView) rowView.findViewById(R.id.listadapter_line_six_storico);

		if (values != null) {
			StoricoItem storicoItem = (StoricoItem) values.get(position);

			// Modifichiamo il testo dei valori prendendo la relativa stringa
			TaxiPrefTable table = new TaxiPrefTable(context);

			// A null from getServiceName means no display name is known for the code, so the raw
			// value stored in the item is shown instead; the same fallback applies to pagamento.
			String veicolo = table.getServiceName(storicoItem.getVeicolo());
			if (veicolo == null) veicolo = storicoItem.getVeicolo();

			String pagamento = table.getServiceName(storicoItem.getPagamento());
			if (pagamento == null) pagamento = storicoItem.getPagamento();
			
			String provincia = storicoItem.getProvincia();
			
			String taxi = storicoItem.getTaxi();
					
			// provincia must be non-null; when it is empty, the trailing comma and province are
			// dropped from the address line.
			if (provincia.length() > 0) {
				lineOne.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.list_item_storico_address) + "</b> " +  storicoItem.getVia() + " " + storicoItem.getNumero() + ", " + storicoItem.getCitta() + ", " + provincia));
			} else {
				lineOne.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.list_item_storico_address) + "</b> " +  storicoItem.getVia() + " " + storicoItem.getNumero() + ", " + storicoItem.getCitta()));				
			}
			lineTwo.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.list_item_storico_date) + "</b> " +  storicoItem.getData()));
			lineThree.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.list_item_storico_car) + "</b> " +  veicolo));
			lineFour.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.list_item_storico_payment) + "</b> " +  pagamento));
	
			if (taxi.length() > 0) {
				lineFourBis.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.list_item_storico_taxiname) +  "</b> " +  taxi));				
			} else {
				lineFourBis.setVisibility(View.GONE);
			}
			
	
			// Only an empty dataPrenotazione hides rows five and six. A non-empty value must match
			// the format_date_italy_ddMMYYYYHHmmss resource pattern, otherwise parseDateTime
			// throws IllegalArgumentException. The value is interpreted in the device's default
			// time zone.
			String dataPrenotazione = storicoItem.getDataprenotazione();
			if (dataPrenotazione.length() > 0) {
				String formatDate = context.getString(R.string.format_date_italy_ddMMYYYYHHmmss);
				DateTimeFormatter dtfOut = DateTimeFormat.forPattern(formatDate).withZone(DateTimeZone.getDefault());
				DateTime dateTime = dtfOut.parseDateTime(dataPrenotazione);
			
				// The stored string is displayed as it is, not the parsed DateTime, so the shown
				// text keeps its original formatting.
				lineFive.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.list_item_storico_book) +  "</b> " +  dataPrenotazione));
				// lineSix keeps its inflated state only when the parsed time is not before the
				// current instant; its text is never set here, only its visibility.
				if (dateTime.isBeforeNow()) {	// Non è programmato quindi non farlo vedere
					lineSix.setVisibility(View.GONE);
				}
			} else {
				lineFive.setVisibility(View.GONE);
				lineSix.setVisibility(View.GONE);
			}
		}
		
		return rowView;
	}
}
