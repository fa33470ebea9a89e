/*
 * List adapter for Message rows. Each row shows the HTML body, an icon chosen by category and read
 * state, an optional action text, and the date in dd/MM/yyyy. Unread rows get IberiaBackground3
 * text and red icons, and read rows get black text and black icons. changeData replaces the list
 * with a copy of the one given.
 */
package com.dornemex.iberia.spring.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.iberia.common.tools.FormatHelper;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.models.Message;

import java.util.ArrayList;

public class AdapterMessages extends BaseAdapter {

	private ArrayList<Message> messages = null;

	private Context context;

	public AdapterMessages(ArrayList<Message> messages, Context context) {
		this.messages = messages;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<Message> messages) {
		// Observers are invalidated before the list is swapped and told of the change afterwards.
		// The adapter works on its own copy, so later edits to the caller's list are not seen.
		this.notifyDataSetInvalidated();
		this.messages = new ArrayList<Message>(messages);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// A row is inflated only when no recycled view is supplied. Every field below is set in
		// all cases so that no value from an earlier message remains.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_message, parent, false);
		}

		// Obtener datos del item
		Message message = messages.get(position);
		TextView detalle = (TextView) v.findViewById(R.id.item_detalle);
		detalle.setText(Html.fromHtml(message.getBody()));

		ImageView imagen = (ImageView) v.findViewById(R.id.icon_message);
		int resourceImage;
		// The category must be a numeric string, otherwise parseInt throws. "0" gives the purchase
		// icon, "2" the check-in icon, and any other number, such as "1" or "7", the trip icon.
		int categoriaiOS = Integer.parseInt(message.getCategory());

		if (!message.isWasRead()) 
		{
			detalle.setTextColor(context.getResources().getColor(R.color.IberiaBackground3));
			if (categoriaiOS == 0)// compra
			{
				resourceImage = R.drawable.compra_red_thumb;
			} 
			else if (categoriaiOS == 2)// checkin
			{
				resourceImage = R.drawable.checkin_red_thumb;
			} 
			else // mis viajes
			{
				resourceImage = R.drawable.mytravel_red_thumb;
			}
		} 
		else 
		{
			detalle.setTextColor(Color.BLACK);
			if (categoriaiOS == 0)// compra
			{
				resourceImage = R.drawable.compra_black_thumb;
			} 
			else if (categoriaiOS == 2)// checkin
			{
				resourceImage = R.drawable.checkin_black_thumb;
			} 
			else
			// mis viajes
			{
				resourceImage = R.drawable.mytravel_black_thumb;
			}

		}

		imagen.setImageResource(resourceImage);

		TextView texto_virtual = (TextView) v.findViewById(R.id.item_help);
		String virtualHelp = message.getIosActionMessage();
		// When there is no action text the row is cleared, as a recycled row may still show the
		// help text of an earlier message.
		if (virtualHelp != null) {
			texto_virtual.setText(virtualHelp);
		} else {
			texto_virtual.setText("");
		}

		TextView texto_fecha = (TextView) v.findViewById(R.id.item_fecha);
		// The date is formatted through FormatHelper with the fixed pattern dd/MM/yyyy.
		texto_fecha.setText(FormatHelper.formatDate(message.getDate(), "dd/MM/yyyy"));

		return v;
	}

}
