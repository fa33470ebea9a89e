package com.dornemex.iberia.common.classes;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * DatePicker Dialog que permite ocultar partes especificas
 * sin tocar el resto, con el paso del tiempo el comportamiento
 * de la clase original varía y este DialogFragment se encargará
 * de encapsular la gestión de la configuración del Dialog.
 */
public class CustomizableDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

	/**
	 * Bit flags meant to be combined with OR; SHOW_DEFAULT is 1 + 2 + 4 = 7, showing day, month
	 * and year.
	 */
	public static final int SHOW_DAY = 1;
	public static final int SHOW_MONTH = 2;
	public static final int SHOW_YEAR = 4;
	/**
	 * When this bit is set it takes precedence and only the day fields are hidden, whatever the
	 * other bits say.
	 */
	public static final int SHOW_MONTH_AND_YEAR = 8;
	public static final int SHOW_DEFAULT = SHOW_DAY + SHOW_MONTH + SHOW_YEAR;
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DATE = "date";
	public static final String EXTRA_MODE = "mode";
	private CustomizableDatePickerListener listener;
	/**
	 * Starts as now and tracks every change, so OK reports today if the user never moves the
	 * picker.
	 */
	private Date mDate = new Date(); // Fecha a mostrar del calendario.
	private String title;

	@SuppressWarnings("unused")
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
	}

	public CustomizableDatePickerListener getListener() {
		return listener;
	}

	public void setListener(CustomizableDatePickerListener listener) {
		this.listener = listener;
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// On first creation, and on a recreation whose saved state holds none of the extras, the
    	// fragment arguments stand in for the saved state, so one code path reads both.
    	if (savedInstanceState==null || !savedInstanceState.containsKey(EXTRA_DATE))
    		// Definimos por defecto los argumentos que haya pasado el fragment
    		savedInstanceState = getArguments();
		
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();

		if (savedInstanceState!=null)
		{			
			// Mapeo de argumentos a objetos "por defecto" del Dialog.
			Object obj = savedInstanceState.getSerializable(EXTRA_DATE);
			// A missing date or one of another type is ignored and the picker keeps today.
			if (obj!=null && obj instanceof Date)
			{
				mDate = (Date) obj;
				c.setTime(mDate);
			}
			title = savedInstanceState.getString(EXTRA_TITLE);
		}
		
		// Create a new instance of DatePickerDialog and return it
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(),this, year, month, day) {
			@Override
			public void onDateChanged(DatePicker view, int year, int month,
					int day) {
				super.onDateChanged(view, year, month, day);
				// Se reintegra la fecha seleccionada en la variable que guarda el Date.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.DAY_OF_MONTH, day);
				// The time of day comes from the current moment, not from the initial date.
				CustomizableDatePickerFragment.this.mDate = cal.getTime();
				
				if (CustomizableDatePickerFragment.this.title!=null)
					setTitle(CustomizableDatePickerFragment.this.title); // Ya que por defecto muestra el año.
			}
		};
		
		// Only OK reports a date; the listener's cancel method is never called here.
		mDatePicker.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(android.R.string.ok), 
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener!=null)
					listener.onDateSelected(mDate);
			}
		});

        if (savedInstanceState!=null){
        	// Configuración del DatePickerDialog
        	customizeDatePicker(mDatePicker, savedInstanceState);
        }
        
        mDatePicker.show();
        // Set after show() so the title given replaces the default one.
        if (title!=null)
        	mDatePicker.setTitle(title);
        return mDatePicker;
    }

	/**
	 * Oculta los datePicker o calendar seleccionados.
	 * @param dialog
	 * @param bundle
	 */
	@SuppressLint("NewApi")
	private void customizeDatePicker(DatePickerDialog dialog, Bundle bundle)
	{
		DatePicker picker = null;
        // From Honeycomb on the picker is public; older versions need reflection on the private
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	picker = dialog.getDatePicker();
        } else {
            try {
              Field field = DatePickerDialog.class.getDeclaredField("mDatePicker");
              field.setAccessible(true);
              picker = (DatePicker) field.get(dialog);
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
		int mode = bundle.getInt(EXTRA_MODE, SHOW_DEFAULT);

		if (picker!=null)
			try {
				ArrayList<String> arrHide = new ArrayList<String>();
				// Mode 0 hides nothing, the same as showing everything.
				if (mode!=0) {
					if ((mode & SHOW_MONTH_AND_YEAR)==SHOW_MONTH_AND_YEAR) {
						// Ocultamos los días
						arrHide.add("mDayPicker");
						arrHide.add("mDaySpinner");
						arrHide.add("mDayPickerList");
						
					} else {
		
						if ((mode & SHOW_YEAR) != SHOW_YEAR){
							// Ocultar desplegable para el año
							arrHide.add("mYearPicker");
							arrHide.add("mYearSpinner");
							arrHide.add("mYearPickerList");
						}
						if ((mode & SHOW_MONTH) != SHOW_MONTH){
							// Ocultar desplegable para el mes
							arrHide.add("mMonthPicker");
							arrHide.add("mMonthSpinner");
							arrHide.add("mMonthPickerList");
						}
						
						if ((mode & SHOW_DAY) != SHOW_DAY){
							// Ocultar desplegable para el día
							arrHide.add("mDayPicker");
							arrHide.add("mDaySpinner");
							arrHide.add("mDayPickerList");
						}
					}
					if (arrHide.size()>0){
						// Names that a given platform version does not declare are simply not
						// matched, so one list covers several versions.
						Field[] fields =DatePicker.class.getDeclaredFields();
						for (Field field:fields){
			        		if (arrHide.contains(field.getName()))
			        		{
			        			field.setAccessible(true);
			        			((View)field.get(picker)).setVisibility(View.GONE);
			        		}
						}
					}
				}
			} catch (Exception e) {
			}
	}
	
    /**
     * Interfaz para escuchar eventos sobre "CustomizableDatePickerFragment"
     */
    public interface CustomizableDatePickerListener {
		/**
		 * Evento que se produce al seleccionar una fecha en "CustomizableDatePickerFragment".
		 * @param date
		 */
		public void onDateSelected(Date date);
		/**
		 * Evento que se produce al cancelar o cerrar sin selección de fecha en "CustomizableDatePickerFragment".
		 */
		public void onSelectionCancelled();
    }
}
