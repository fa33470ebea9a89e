/*
 * Adapter for Movement rows. Each row shows the date, the net avios with a sign prefix for gains,
 * the description, either the partner or the added elite points, and a sector label with an
 * optional icon. It starts with an empty list, and setData swaps in the list it is given and
 * notifies the view.
 */
package com.dornemex.iberia.spring.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.iberia.common.tools.DateFormatter;
import com.dornemex.iberia.common.tools.Utils;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.models.Movement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterMovements extends BaseAdapter {

	private Context context;
	private List<Movement> movements;
	/**
	 * One formatter for the adapter, using the default locale and the pattern dd/MM/yyyy.
	 */
	private SimpleDateFormat formatter;

	public AdapterMovements(Context context) {
		this.context = context;
		this.movements = new ArrayList<Movement>();
		this.formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
	}

	public void setData(List<Movement> list) {
		// The given list is stored as is, not copied. A null list would make getCount throw.
		this.movements = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return movements.size();
	}

	@Override
	public Object getItem(int position) {
		return movements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Si la vista del item es nula, inflar la vista
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.movement_item, parent, false);
		}

		// Obtener datos del item
		Movement movementVO = movements.get(position);

		TextView fecha = (TextView) v.findViewById(R.id.detail_date);
		// The movement date goes through DateFormatter.timestampUnixToJava before a Date is built
		// from it.
		Date date = new Date(DateFormatter.timestampUnixToJava(movementVO.getDate()));
		fecha.setText(formatter.format(date));

		TextView avios = (TextView) v.findViewById(R.id.detail_avios);
		// Net avios are obtained minus used. For example, 500 obtained and 200 used gives 300,
		// shown as "+" followed by Utils.setMathIndicators(300). A value of 0 or less gets no
		// added prefix.
		Integer aviosAux = (movementVO.getObtainedAvios() - movementVO.getUsedAvios());
		if (aviosAux.intValue() > 0) {
			avios.setText("+" + Utils.setMathIndicators(aviosAux));
		} else {
			avios.setText("" + Utils.setMathIndicators(aviosAux));
		}

		TextView description = (TextView) v.findViewById(R.id.detail_description);
		description.setText(movementVO.getDescription());

		TextView placeAndElitePoints = (TextView) v.findViewById(R.id.detail_place);
		int elitePoints = movementVO.getElitePoints();
		// With zero elite points the partner name is shown. Otherwise the elitePointsAdded label
		// is followed by the formatted points.
		if (elitePoints == 0) {
			placeAndElitePoints.setText(movementVO.getPartner());
		} else {
			placeAndElitePoints.setText(context.getString(R.string.elitePointsAdded) + " " + Utils.setMathIndicators(elitePoints));
		}

		TextView type = (TextView) v.findViewById(R.id.detail_type);
		String sector = movementVO.getSector();
		String txtImage = "";
		// -1 marks a sector that has no icon.
		int drawable = -1;

		// The sector must not be null. Most sectors are matched against fixed strings, but flights
		// are compared with the localized fly string. An unmatched sector is shown as its raw text
		// with no icon.
		if (sector.equals("Hoteles")) {
			drawable = R.drawable.hoteles_grey_thumb;
			txtImage = context.getString(R.string.hotels);
		} else if (sector.equals("Ocio")) {
			drawable = R.drawable.ocio_grey_thumb;
			txtImage = context.getString(R.string.leisure);
		} else if (sector.equals("Compras")) {
			drawable = R.drawable.compras_grey_thumb;
			txtImage = context.getString(R.string.shopping);
		} else if (sector.equals("Bienestar")) {
			drawable = R.drawable.salud_grey_thumb;
			txtImage = context.getString(R.string.wellness);
		} else if (sector.equals(context.getString(R.string.fly))) {
			drawable = R.drawable.vuelos_grey_thumb;
			txtImage = context.getString(R.string.fly);
		} else if (sector.equals("Coches")) {
			drawable = R.drawable.coches_grey_thumb;
			txtImage = context.getString(R.string.car);
		} else if (sector.equals("Financiero")) {
			drawable = R.drawable.financiero_grey_thumb;
			txtImage = context.getString(R.string.financial);
		} else if (sector.equals("Otros Servicios")) {
			drawable = R.drawable.servicios_grey_thumb;
			txtImage = context.getString(R.string.services);
		} else
			txtImage = sector;

		type.setText(txtImage);
		if (drawable != -1) {
			Drawable d = context.getResources().getDrawable(drawable);
			// setCompoundDrawables uses the drawable's own bounds, so they must be set first. Here
			// the icon is drawn at 50 by 50 pixels.
			d.setBounds(0, 0, 50, 50); // set the image size
			type.setCompoundDrawables(d, null, null, null);
		} else {
			// A recycled row may still carry the icon of an earlier sector.
			type.setCompoundDrawables(null, null, null, null);
		}
		return v;
	}

}
