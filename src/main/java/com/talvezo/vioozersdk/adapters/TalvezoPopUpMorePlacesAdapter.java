/*
 * Shows each selectable place as a row with its name and a checkbox image, and lets a tap on
 * either the name or the image flip that place's selected flag. getView inflates a row only when
 * no recycled one is given, reads the holder stored as the row's tag, and hands it to
 * setDisplayData. setDisplayData binds the name and redraws the checkbox through togele without
 * changing the stored selection. The selection lives on the TalvezoPlaceSelectable objects in the
 * list reference kept from the constructor.
 */
package com.talvezo.vioozersdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quickode.vioozersdk.R;
import com.squareup.picasso.Picasso;
import com.talvezo.vioozersdk.models.TalvezoPlaceSelectable;

import java.util.List;

public class TalvezoPopUpMorePlacesAdapter extends ArrayAdapter<TalvezoPlaceSelectable> {

	private List<TalvezoPlaceSelectable> listPlaceSelectable;

	private Context context;

	
	public TalvezoPopUpMorePlacesAdapter(Context context, int textViewResourceId,
			List<TalvezoPlaceSelectable> listPlaceSelectable) {
		super(context, textViewResourceId,listPlaceSelectable);
		this.listPlaceSelectable = listPlaceSelectable;
		this.context = context;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as its tag, so only a fresh row is inflated
		// and given one.
		if (convertView == null)
			convertView = initView(new ViewHolder());

		ViewHolder holder = (ViewHolder) convertView.getTag();

		setDisplayData(position, holder);

		return convertView;
	}

	private void setDisplayData(int position,final ViewHolder viewHolder) {
		final TalvezoPlaceSelectable  placeSelectable = listPlaceSelectable.get(position);
		viewHolder.text.setText(placeSelectable.getLocationName());
		// togele inverts the selection back, so showing the row leaves it as it was.
		placeSelectable.setSelected(!placeSelectable.isSelected());
		togele(placeSelectable, viewHolder);
		// Listeners are set again on every bind, replacing those left by whatever place the
		// recycled row showed before, so a tap flips only the place now in the row.
		viewHolder.text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				togele(placeSelectable, viewHolder);
			}
		});
		viewHolder.vi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				togele(placeSelectable, viewHolder);
			}
		});
		
	}

	/**
	 * Inverts the selection, then draws the checkbox image for it.
	 */
	private void togele(TalvezoPlaceSelectable placeSelectable, ViewHolder viewHolder) {
		placeSelectable.setSelected(!placeSelectable.isSelected());
		if(placeSelectable.isSelected()) {
			// Picasso loads the platform checkbox drawable into the image view after the inversion
			// above, so the image always matches the new state.
			Picasso
			.with(context)
			.load(android.R.drawable.checkbox_on_background)
			.into(viewHolder.vi);
		}else {
			Picasso
			.with(context)
			.load(android.R.drawable.checkbox_off_background)
			.into(viewHolder.vi);
		}
	}

	private View initView(ViewHolder holder) {
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the root's layout_* attributes in the row layout are not
		// applied.
		View convertView = inflater.inflate( R.layout.item_listview_more_places, null);
		initHolder(convertView, holder);
		return convertView;
	}


	private void initHolder(View convertView, ViewHolder holder) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.text = convertView.findViewById(R.id.textView1);
		viewHolder.vi = convertView.findViewById(R.id.ImageView_check);
		// getView reads this tag back on every later bind of the row.
		convertView.setTag(viewHolder);
	}

	/**
	 * Caches the row's name text and checkbox image so a rebind skips the view lookups.
	 */
	public class ViewHolder {
		TextView text;
		ImageView vi;
	}
	
}
