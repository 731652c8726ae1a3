/*
 * Builds an AlertDialog from values in the fragment's arguments and turns each button click,
 * list-item click, multi-choice toggle or cancel into a DialogEvent for a single listener. Text
 * and list arguments may hold either a resource id or the literal value; readString and
 * readStringArray resolve them against the activity. The target is either the host activity or a
 * fragment found by id or tag in the fragment manager. The choice is kept in mUseFragAsTarget and
 * mUseFragId, restored in onCreate and written back in onSaveInstanceState. A target that does not
 * implement OnDialogEventListener gets only a warning log, and nothing is sent while
 * mDispatchEvents is false.
 */
package com.arellomobile.android.anlibsupport.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.arellomobile.android.anlibsupport.logger.SysLog;

public class AnLibDialogFragment extends DialogFragment
		implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {
	private static final String TAG = "AnLibDialogFragment";
	/**
	 * Bundle keys shared within the package; each text key accepts an Integer string resource id
	 * or a CharSequence, and each item-list key accepts an Integer array resource id or a
	 * CharSequence[].
	 */
	static final String TITLE_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TITLE_KEY";
	static final String MESSAGE_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MESSAGE_KEY";
	static final String POSITIVE_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_POSITIVE_KEY";
	static final String NEUTRAL_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEUTRAL_KEY";
	static final String NEGATIVE_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_NEGATIVE_KEY";
	static final String ITEMS_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_ITEMS_KEY";
	static final String SINGLE_ITEMS_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_SINGLE_ITEMS_KEY";
	/**
	 * An int index into the single-choice items; when absent, onCreateDialog uses -1, so no item
	 * starts checked.
	 */
	static final String SINGLE_CHECKED_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_SINGLE_CHECKED_KEY";
	static final String MULTI_ITEMS_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_ITEMS_KEY";
	/**
	 * May hold one Boolean applied to every multi-choice item or a boolean[] with one flag per
	 * item; see readBoolArray.
	 */
	static final String MULTI_CHECKED_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_MULTI_CHECKED_KEY";
	/**
	 * If a bundle holds both target keys, checkTarget takes the id and ignores the tag.
	 */
	static final String TARGET_FRAG_ID = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TARGET_FRAG_ID";
	static final String TARGET_FRAG_TAG = "com.arellomobile.android.anlib.BaseDialogFragment.DIALOG_TARGET_FRAG_TAG";
	private static final String DISPATCH_EVENTS_KEY = "com.arellomobile.android.anlib.BaseDialogFragment.DISPATCH_EVENTS_KEY";

	/**
	 * When false, events go to the host activity and the id and tag fields are ignored; when true,
	 * mUseFragId picks whether mTargetFragId or mTargetFragTag locates the fragment.
	 */
	private boolean mUseFragAsTarget;
	private boolean mUseFragId;
	private int mTargetFragId;
	private String mTargetFragTag;
	/**
	 * Survives recreation through DISPATCH_EVENTS_KEY in the saved state.
	 */
	private boolean mDispatchEvents = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// A saved state without the key keeps dispatching on.
			mDispatchEvents = savedInstanceState.getBoolean(DISPATCH_EVENTS_KEY, true);
		}
		// a target given in the arguments is used first;
		// if there is none, it may come from the saved state bundle
		checkTarget(getArguments());
		if (!mUseFragAsTarget) {
			checkTarget(savedInstanceState);
		}
	}

	/**
	 * A null bundle, or one with neither target key, leaves the fields as they are, so a target
	 * set earlier through setEventTargetFragment is kept.
	 */
	private void checkTarget(Bundle args) {
		if (args != null) {
			if (args.containsKey(TARGET_FRAG_ID)) {
				mUseFragAsTarget = true;
				mUseFragId = true;
				mTargetFragId = args.getInt(TARGET_FRAG_ID);
			} else if (args.containsKey(TARGET_FRAG_TAG)) {
				mUseFragAsTarget = true;
				mUseFragId = false;
				mTargetFragTag = args.getString(TARGET_FRAG_TAG);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The builder's context is the outermost activity from getRootActivity, not necessarily
		// the direct host.
		final AlertDialog.Builder builder =
				new AlertDialog.Builder(getRootActivity());
		final Bundle arguments = getArguments();
		// Without arguments the plain Dialog from DialogFragment is returned, and onDialogBuild is
		// not called.
		if (arguments == null) {
			return super.onCreateDialog(savedInstanceState);
		}

		final CharSequence title = readString(getActivity(), arguments, TITLE_KEY);
		// readString yields null when the key is missing, the id is 0 or the value has another
		// type, and that null goes straight to the builder.
		builder.setTitle(title);

		final CharSequence message = readString(getActivity(), arguments, MESSAGE_KEY);
		builder.setMessage(message);

		final CharSequence neutralButton = readString(getActivity(), arguments, NEUTRAL_KEY);
		// All three buttons report to onClick(DialogInterface, int) with the matching BUTTON_
		// constant.
		builder.setNeutralButton(neutralButton, this);

		final CharSequence negativeButton = readString(getActivity(), arguments, NEGATIVE_KEY);
		builder.setNegativeButton(negativeButton, this);

		final CharSequence positiveButton = readString(getActivity(), arguments, POSITIVE_KEY);
		builder.setPositiveButton(positiveButton, this);

		final CharSequence[] items = readStringArray(getActivity(), arguments, ITEMS_KEY);
		// Each of the three item lists is added only if its key resolves to an array.
		if (items != null) {
			builder.setItems(items, this);
		}

		final CharSequence[] singleItems = readStringArray(getActivity(), arguments, SINGLE_ITEMS_KEY);
		if (singleItems != null) {
			final int checked = arguments.getInt(SINGLE_CHECKED_KEY, -1);
			builder.setSingleChoiceItems(singleItems, checked, this);
		}

		final CharSequence[] multiItems = readStringArray(getActivity(), arguments, MULTI_ITEMS_KEY);
		if (multiItems != null) {
			// Sized to the item count, for example a stored Boolean true with three items gives
			// {true, true, true}; a stored boolean[] is used without resizing.
			final boolean[] checked = readBoolArray(arguments, MULTI_CHECKED_KEY, multiItems.length);
			builder.setMultiChoiceItems(multiItems, checked, this);
		}

		// Runs after every argument has been applied, so a subclass can override or add to any of
		// those settings before the dialog is created.
		onDialogBuild(builder);
		return builder.create();
	}

	/**
	 * Follows Activity.getParent until it reaches an activity with no parent.
	 */
	protected Activity getRootActivity() {
		Activity activity = getActivity();
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}

	/**
	 * Target setters are not put in the arguments; they outlive recreation only through
	 * onSaveInstanceState and onCreate.
	 */
	public void setEventTargetFragment(int fragId) {
		mUseFragAsTarget = true;
		mUseFragId = true;
		mTargetFragId = fragId;
	}

	public void setEventTargetFragment(String fragTag) {
		mUseFragAsTarget = true;
		mUseFragId = false;
		mTargetFragTag = fragTag;
	}

	/**
	 * Only clears the flag; the stored fragment id or tag stays but is no longer used.
	 */
	public void setEventTargetActivity() {
		mUseFragAsTarget = false;
	}

	/**
	 * A missing key gives an all-false array of the given size; a null value or a value that is
	 * neither Boolean nor boolean[] gives null.
	 */
	private static boolean[] readBoolArray(Bundle bundle, String key, int size) {
		if (!bundle.containsKey(key)) {
			final boolean[] checked = new boolean[size];
			for (int i = 0; i < checked.length; i++) {
				checked[i] = false;
			}
			return checked;
		}
		boolean[] checked = null;
		final Object objChecked = bundle.get(key);
		if (objChecked != null) {
			if (objChecked instanceof Boolean) {
				checked = new boolean[size];
				final boolean bChecked = (Boolean) objChecked;
				for (int i = 0; i < checked.length; i++) {
					checked[i] = bChecked;
				}
			} else if (objChecked instanceof boolean[]) {
				checked = (boolean[]) objChecked;
			}
		}
		return checked;
	}

	/**
	 * A non-zero Integer is loaded as a string-array resource; 0, null or any other type gives
	 * null, so onCreateDialog skips that list.
	 */
	private static CharSequence[] readStringArray(Context c, Bundle bundle, String key) {
		if (!bundle.containsKey(key)) {
			return null;
		}
		CharSequence[] result = null;
		final Object obj = bundle.get(key);
		if (obj != null) {
			if (obj instanceof Integer) {
				final Integer msg = (Integer) obj;
				if (msg != 0) {
					result = c.getResources().getStringArray(msg);
				}
			} else if (obj instanceof CharSequence[]) {
				result = (CharSequence[]) obj;
			}
		}
		return result;
	}

	/**
	 * Same rules as readStringArray, but an Integer is resolved with Context.getString.
	 */
	private static CharSequence readString(Context c, Bundle bundle, String key) {
		if (!bundle.containsKey(key)) {
			return null;
		}
		CharSequence value = null;
		final Object obj = bundle.get(key);
		if (obj != null) {
			if (obj instanceof Integer) {
				final Integer msg = (Integer) obj;
				if (msg != 0) {
					value = c.getString(msg);
				}
			} else if (obj instanceof CharSequence) {
				value = (CharSequence) obj;
			}
		}
		return value;
	}

	/**
	 * Hook for subclasses to adjust the builder; empty here.
	 */
	protected void onDialogBuild(AlertDialog.Builder builder) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Reported as a CANCEL event with no data, after the framework's own cancel handling.
		dispatchDialogEvent(createDialogEvent(DialogEvent.CANCEL));
	}

	public boolean isDispatchEvents() {
		return mDispatchEvents;
	}

	public void setDispatchEvents(boolean dispatch) {
		mDispatchEvents = dispatch;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the target lets a setEventTargetFragment call outlive recreation; onCreate reads
		// it back only when the arguments name no target.
		outState.putBoolean(DISPATCH_EVENTS_KEY, mDispatchEvents);
		// save target information
		if (mUseFragAsTarget) {
			if (mUseFragId) {
				outState.putInt(TARGET_FRAG_ID, mTargetFragId);
			} else {
				outState.putString(TARGET_FRAG_TAG, mTargetFragTag);
			}
		}
	}

	protected DialogEvent createDialogEvent(int action) {
		return createDialogEvent(action, null);
	}

	/**
	 * The event carries this fragment's tag, so a listener serving several dialogs can tell them
	 * apart.
	 */
	protected DialogEvent createDialogEvent(int action, Object data) {
		return new DialogEvent(getTag(), action, data);
	}

	private void dispatchToActivity(DialogEvent event) {
		dispatchDialogEvent(event, getActivity());
	}

	/**
	 * Does nothing when no fragment target is set.
	 */
	private void dispatchToFragment(DialogEvent event) {
		if (mUseFragAsTarget) {
			if (mUseFragId) {
				dispatchToFragment(mTargetFragId, event);
			} else {
				dispatchToFragment(mTargetFragTag, event);
			}
		}
	}

	/**
	 * The event is dropped without a log if there is no fragment manager or no fragment with that
	 * id; the tag variant below behaves the same way.
	 */
	private void dispatchToFragment(int fragId, DialogEvent event) {
		final FragmentManager manager = getFragmentManager();
		if (manager != null) {
			final Fragment f = manager.findFragmentById(fragId);
			if (f != null) {
				dispatchDialogEvent(event, f);
			}
		}
	}

	private void dispatchToFragment(String fragTag, DialogEvent event) {
		final FragmentManager manager = getFragmentManager();
		if (manager != null) {
			final Fragment f = manager.findFragmentByTag(fragTag);
			if (f != null) {
				dispatchDialogEvent(event, f);
			}
		}
	}

	protected void configureEvent(DialogEvent event) {
	}

	/**
	 * Every delivery path ends here: events are dropped while dispatching is off, and
	 * configureEvent runs just before delivery, only for a target that implements the listener.
	 */
	private void dispatchDialogEvent(DialogEvent event, Object o) {
		if (mDispatchEvents) {
			if (checkObject(o)) {
				configureEvent(event);
				((OnDialogEventListener) o).onDialogEvent(event);
			} else {
				SysLog.wf(TAG, "Could not dispatch event: target does not implement onDialogEvent");
			}
		}
	}

	/**
	 * Routes by the stored target choice, so it picks the same target as the saved state.
	 */
	protected void dispatchDialogEvent(DialogEvent event) {
		if (mUseFragAsTarget) {
			dispatchToFragment(event);
		} else {
			dispatchToActivity(event);
		}
	}

	protected void dispatchDialogEvent(int action) {
		dispatchDialogEvent(createDialogEvent(action));
	}

	protected void dispatchDialogEvent(int action, Object data) {
		dispatchDialogEvent(createDialogEvent(action, data));
	}

	/**
	 * These helpers bypass the stored target choice but still obey mDispatchEvents and the
	 * listener check.
	 */
	protected void dispatchDialogEventToFragment(int fragId, DialogEvent event) {
		dispatchToFragment(fragId, event);
	}

	protected void dispatchDialogEventToFragment(String fragTag, DialogEvent event) {
		dispatchToFragment(fragTag, event);
	}

	protected void dispatchDialogEventToActivity(DialogEvent event) {
		dispatchToActivity(event);
	}

	private static boolean checkObject(Object o) {
		return (o instanceof OnDialogEventListener);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button constants are negative, so any other value is an item index from setItems or
		// setSingleChoiceItems; clicking index 2 sends ITEM with the boxed Integer 2 as data.
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dispatchDialogEvent(createDialogEvent(DialogEvent.POSITIVE));
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dispatchDialogEvent(createDialogEvent(DialogEvent.NEGATIVE));
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				dispatchDialogEvent(createDialogEvent(DialogEvent.NEUTRAL));
				break;
			default:
				dispatchDialogEvent(createDialogEvent(DialogEvent.ITEM, which));
				break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Each multi-choice toggle sends one MULTI_ITEM event carrying the item index and its new
		// checked state.
		final DialogEvent.MultiItemData data = new DialogEvent.MultiItemData();
		data.which = which;
		data.checked = isChecked;
		dispatchDialogEvent(createDialogEvent(DialogEvent.MULTI_ITEM, data));
	}

	/**
	 * Implemented by the host activity or target fragment to receive events.
	 */
	public interface OnDialogEventListener {
		void onDialogEvent(DialogEvent event);
	}
}
