/*
 * Adapts an array of package names to list rows showing each app's label, package name and icon.
 * The constructor loads the icon cache once through ScannerService.loadIcons. After that, getView
 * asks the PackageManager for the label on every call but takes icons only from that cache.
 */
package com.evrofen.free;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Rows show label, package name and icon. Each instance keeps its own icon cache.
 */
public final class AppListAdapter extends ArrayAdapter {
	private final Context context;
	private final String[] packageNames;
	HashMap<String, Drawable> iconCache;
	/**
	 * Field initializers run after the super call and before the constructor body, so this is
	 * already set when loadIcons uses it.
	 */
	PackageManager packageManager = this.getContext().getPackageManager();

	public AppListAdapter(Context context, String[] packageNames) {
		super(context, R.layout.rowlayout, packageNames);
		this.context = context;
		this.packageNames = packageNames;
		System.gc();
		// Icons are keyed from MyListActivity.listedPackages, not from the names passed in.
		iconCache = ScannerService.loadIcons(MyListActivity.listedPackages, packageManager);
	}

	/**
	 * Returns null when the package name is not found, and "(unknown)" if getApplicationInfo
	 * returns null.
	 */
	private String getAppLabel(String packageName) {
		String label = null;
		ApplicationInfo ai = null;
		try {
			ai = packageManager.getApplicationInfo(packageName, 0);
			if (ai != null) {
				label = packageManager.getApplicationLabel(ai).toString();
			} else {
				label = "(unknown)";
			}
		} catch (final PackageManager.NameNotFoundException e) {
			label = null;
		}
		return label;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is never reused.
		View rowView = inflater.inflate(R.layout.rowlayout, parent, false);
		TextView labelView = (TextView) rowView.findViewById(R.id.label);
		TextView packageNameView = (TextView) rowView
				.findViewById(R.id.packageName);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
		labelView.setText(getAppLabel(packageNames[position]));
		packageNameView.setText(packageNames[position]);
		if (imageView != null) {
			// With no cached icon, the row keeps whatever image the layout defines.
			if (iconCache.get(packageNames[position]) != null) {
				imageView.setImageDrawable(iconCache
						.get(packageNames[position]));
			}
		}

		return rowView;
	}

}
