/*
 * Builds dialog fragments through a DialogFragmentFactory and shows them on a FragmentManager
 * under a tag the caller supplies. Each group of public overloads (showDialog,
 * showMultiChoiceDialog, showSingleChoiceDialog, showListDialog) works the same way. Shorter
 * overloads fill in defaults and forward to the fullest overload of their group. That overload
 * asks the factory for the fragment and passes it to the private show method. Overloads without a
 * dialog class use the factory's sDefaultDiglogFragment, and omitted buttons become 0 in the
 * resource-id forms or null in the text forms. The manager can be replaced through
 * setFragmentManager; while it is null, nothing is shown and an error is logged.
 */
package com.arellomobile.android.anlibsupport.app;

import android.support.v4.app.FragmentManager;

import com.arellomobile.android.anlibsupport.logger.SysLog;

/**
 * Only code in this package can create an instance or swap its manager, because the constructor
 * and setFragmentManager are package-private; being final, it cannot be subclassed either.
 */
public final class DialogFragmentShower
{
	/**
	 * Log tag passed to SysLog when a dialog cannot be shown for lack of a manager.
	 */
	private static final String TAG = "DialogFragmentShower";
	/**
	 * Builds every fragment shown here and is fixed at construction, unlike the manager; its
	 * sDefaultDiglogFragment is the dialog class used by every overload that takes none.
	 */
	private final DialogFragmentFactory mFactory;
	/**
	 * Not final, because setFragmentManager replaces it, and it may be null; each call uses
	 * whichever manager is current at that moment.
	 */
	private FragmentManager mManager;
	
	/**
	 * Neither argument is checked here: a null manager is handled later by show, while a null
	 * factory throws NullPointerException on the first showing call, when mFactory is
	 * dereferenced.
	 */
	DialogFragmentShower(FragmentManager manager, DialogFragmentFactory factory)
	{
		mManager = manager;
		mFactory = factory;
	}
	
	/**
	 * Common end point of every public overload. The factory has already built the fragment before
	 * this check runs, so with a null manager the fragment is created, then dropped after logging.
	 */
	private void show(String tag, AnLibDialogFragment dialogFragment)
	{
		if (mManager == null)
		{
			SysLog.ef(TAG, "Could not show dialog: invalid FragmentManager");
		}
		else
		{
			// The tag goes to the FragmentManager unchanged, so a caller can later find the shown
			// fragment through the manager by the same tag.
			dialogFragment.show(mManager, tag);
		}
	}
	
	/**
	 * The factory builds the dialog from its class alone, with no title, message, buttons or items
	 * passed in.
	 */
	public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass)
	{
		AnLibDialogFragment dialogFragment = mFactory.createDialog(dialogClass);
		show(tag, dialogFragment);
	}
	
	//********************************************************************
	//***********         showDialog (resource ids)            ***********
	//********************************************************************
	
	public void showDialog(String tag, int title, int message, int positiveButton)
	{
		// One-button resource-id form: forwards to the seven-argument overload with the default
		// class and 0 for the negative and neutral buttons, e.g. showDialog("t", a, b, ok) reaches
		// createDialog(default, a, b, ok, 0, 0).
		showDialog(tag, mFactory.sDefaultDiglogFragment, title, message, positiveButton, 0, 0);
	}
	
	/**
	 * Two-button resource-id form; only the neutral button is filled with 0.
	 */
	public void showDialog(String tag, int title, int message, int positiveButton, int negativeButton)
	{
		showDialog(tag, mFactory.sDefaultDiglogFragment, title, message, positiveButton, negativeButton, 0);
	}
	
	public void showDialog(String tag, int title, int message, int positiveButton, int negativeButton, int neutralButton)
	{
		showDialog(tag, mFactory.sDefaultDiglogFragment, title, message, positiveButton, negativeButton, neutralButton);
	}
	
	/**
	 * Same defaults as the overloads above, but with a dialog class the caller chooses.
	 */
	public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, int title, int message, int positiveButton)
	{
		showDialog(tag, dialogClass, title, message, positiveButton, 0, 0);
	}
	
	public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, int title, int message, int positiveButton, int negativeButton)
	{
		showDialog(tag, dialogClass, title, message, positiveButton, negativeButton, 0);
	}
	
	/**
	 * Every int-based showDialog overload ends here, and this is the only one of them that calls
	 * the factory.
	 */
	public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, int title, int message, int positiveButton, int negativeButton, int neutralButton)
	{
		AnLibDialogFragment dialogFragment = mFactory.createDialog(dialogClass, title, message, positiveButton, negativeButton, neutralButton);
		show(tag, dialogFragment);
	}
	
	//********************************************************************
	//***********         showDialog (char sequences)          ***********
	//********************************************************************
	
	public void showDialog(String tag, CharSequence title, CharSequence message, CharSequence positiveButton)
	{
		// Text form of the one-button dialog: omitted buttons are passed as null instead of 0,
		// because these arguments are CharSequences, not resource ids.
		showDialog(tag, mFactory.sDefaultDiglogFragment, title, message, positiveButton, null, null);
	}
	
	public void showDialog(String tag, CharSequence title, CharSequence message, CharSequence positiveButton, CharSequence negativeButton)
	{
		showDialog(tag, mFactory.sDefaultDiglogFragment, title, message, positiveButton, negativeButton, null);
	}
	
	public void showDialog(String tag, CharSequence title, CharSequence message, CharSequence positiveButton, CharSequence negativeButton, CharSequence neutralButton)
	{
		showDialog(tag, mFactory.sDefaultDiglogFragment, title, message, positiveButton, negativeButton, neutralButton);
	}
	
	public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, CharSequence title, CharSequence message, CharSequence positiveButton)
	{
		showDialog(tag, dialogClass, title, message, positiveButton, null, null);
	}
	
	public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, CharSequence title, CharSequence message, CharSequence positiveButton, CharSequence negativeButton)
	{
		showDialog(tag, dialogClass, title, message, positiveButton, negativeButton, null);
	}
	
	/**
	 * Every CharSequence-based showDialog overload reaches createDialog through here, with
	 * arguments in the same order as the resource-id form.
	 */
	public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, CharSequence title, CharSequence message, CharSequence positiveButton, CharSequence negativeButton, CharSequence neutralButton)
	{
		AnLibDialogFragment dialogFragment = mFactory.createDialog(dialogClass, title, message, positiveButton, negativeButton, neutralButton);
		show(tag, dialogFragment);
	}
	
	
	//********************************************************************
	//***************         showMultiChoiceDialog         **************
	//********************************************************************
	public void showMultiChoiceDialog(String tag, int title, int positiveButton, int items, boolean checked)
	{
		// Here checked is a single boolean, handed to the factory as is, while the boolean[]
		// overloads below pass one flag per item; 0 fills the missing negative button, and items
		// is a resource id, like the title.
		showMultiChoiceDialog(tag, mFactory.sDefaultDiglogFragment, title, positiveButton, 0, items, checked);
	}
	
	public void showMultiChoiceDialog(String tag, int title, int positiveButton, int negativeButton, int items, boolean checked)
	{
		showMultiChoiceDialog(tag, mFactory.sDefaultDiglogFragment, title, positiveButton, negativeButton, items, checked);
	}
	
	public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, int title, int positiveButton, int items, boolean checked)
	{
		showMultiChoiceDialog(tag, dialogClass, title, positiveButton, 0, items, checked);
	}
	
	public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, int title, int positiveButton, int negativeButton, int items, boolean checked)
	{
		// The only call in this resource-id group that builds the fragment; the other three
		// forward here.
		AnLibDialogFragment dialogFragment = mFactory.createMultiChoiceDialog(dialogClass, title, positiveButton, negativeButton, items, checked);
		show(tag, dialogFragment);
	}
	
	//******************************************************************
	//***************         showMultiChoiceDialog         **************
	//******************************************************************
	public void showMultiChoiceDialog(String tag, CharSequence title, CharSequence positiveButton, CharSequence[] items, boolean checked)
	{
		// Text variant: items is an array of labels, and null fills the missing negative button.
		showMultiChoiceDialog(tag, mFactory.sDefaultDiglogFragment, title, positiveButton, null, items, checked);
	}
	
	public void showMultiChoiceDialog(String tag, CharSequence title, CharSequence positiveButton, CharSequence negativeButton, CharSequence[] items, boolean checked)
	{
		showMultiChoiceDialog(tag, mFactory.sDefaultDiglogFragment, title, positiveButton, negativeButton, items, checked);
	}
	
	public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, CharSequence title, CharSequence positiveButton, CharSequence[] items, boolean checked)
	{
		showMultiChoiceDialog(tag, dialogClass, title, positiveButton, null, items, checked);
	}
	
	public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, CharSequence title, CharSequence positiveButton, CharSequence negativeButton, CharSequence[] items, boolean checked)
	{
		AnLibDialogFragment dialogFragment = mFactory.createMultiChoiceDialog(dialogClass, title, positiveButton, negativeButton, items, checked);
		show(tag, dialogFragment);
	}
	
	//******************************************************************
	//***************         showMultiChoiceDialog         **************
	//******************************************************************
	public void showMultiChoiceDialog(String tag, int title, int positiveButton, int items, boolean[] checked)
	{
		// The boolean[] variant: checked reaches the factory unchanged, and its length is not
		// compared with the items here.
		showMultiChoiceDialog(tag, mFactory.sDefaultDiglogFragment, title, positiveButton, 0, items, checked);
	}
	
	public void showMultiChoiceDialog(String tag, int title, int positiveButton, int negativeButton, int items, boolean[] checked)
	{
		showMultiChoiceDialog(tag, mFactory.sDefaultDiglogFragment, title, positiveButton, negativeButton, items, checked);
	}
	
	public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, int title, int positiveButton, int items, boolean[] checked)
	{
		showMultiChoiceDialog(tag, dialogClass, title, positiveButton, 0, items, checked);
	}
	
	public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, int title, int positiveButton, int negativeButton, int items, boolean[] checked)
	{
		AnLibDialogFragment dialogFragment = mFactory.createMultiChoiceDialog(dialogClass, title, positiveButton, negativeButton, items, checked);
		show(tag, dialogFragment);
	}
	
	//******************************************************************
	//***************         showMultiChoiceDialog         **************
	//******************************************************************
	public void showMultiChoiceDialog(String tag, CharSequence title, CharSequence positiveButton, CharSequence[] items, boolean[] checked)
	{
		showMultiChoiceDialog(tag, mFactory.sDefaultDiglogFragment, title, positiveButton, null, items, checked);
	}
	
	public void showMultiChoiceDialog(String tag, CharSequence title, CharSequence positiveButton, CharSequence negativeButton, CharSequence[] items, boolean[] checked)
	{
		showMultiChoiceDialog(tag, mFactory.sDefaultDiglogFragment, title, positiveButton, negativeButton, items, checked);
	}
	
	public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, CharSequence title, CharSequence positiveButton, CharSequence[] items, boolean[] checked)
	{
		showMultiChoiceDialog(tag, dialogClass, title, positiveButton, null, items, checked);
	}
	
	/**
	 * End point for text items with one checked flag per item; the other three text overloads with
	 * a boolean[] forward here.
	 */
	public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, CharSequence title, CharSequence positiveButton, CharSequence negativeButton, CharSequence[] items, boolean[] checked)
	{
		AnLibDialogFragment dialogFragment = mFactory.createMultiChoiceDialog(dialogClass, title, positiveButton, negativeButton, items, checked);
		show(tag, dialogFragment);
	}
	
	//********************************************************************
	//***************         showSingleChoiceDialog         *************
	//********************************************************************
	public void showSingleChoiceDialog(String tag, int title, int positiveButton, int items, int checked)
	{
		// Single-choice form: checked is an int handed straight to the factory, and 0 fills the
		// missing negative button.
		showSingleChoiceDialog(tag, mFactory.sDefaultDiglogFragment, title, positiveButton, 0, items, checked);
	}
	
	public void showSingleChoiceDialog(String tag, int title, int positiveButton, int negativeButton, int items, int checked)
	{
		showSingleChoiceDialog(tag, mFactory.sDefaultDiglogFragment, title, positiveButton, negativeButton, items, checked);
	}
	
	public void showSingleChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, int title, int positiveButton, int items, int checked)
	{
		showSingleChoiceDialog(tag, dialogClass, title, positiveButton, 0, items, checked);
	}
	
	public void showSingleChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, int title, int positiveButton, int negativeButton, int items, int checked)
	{
		// Every resource-id single-choice overload ends here.
		AnLibDialogFragment dialogFragment = mFactory.createSingleChoiceDialog(dialogClass, title, positiveButton, negativeButton, items, checked);
		show(tag, dialogFragment);
	}
	
	
	//*********************************************************************
	//***************         showSingleChoiceDialog         **************
	//*********************************************************************
	public void showSingleChoiceDialog(String tag, CharSequence title, CharSequence positiveButton, CharSequence[] items, int checked)
	{
		// Text single-choice form with the default class; null is passed for the negative button.
		showSingleChoiceDialog(tag, mFactory.sDefaultDiglogFragment, title, positiveButton, null, items, checked);
	}
	
	public void showSingleChoiceDialog(String tag, CharSequence title, CharSequence positiveButton, CharSequence negativeButton, CharSequence[] items, int checked)
	{
		showSingleChoiceDialog(tag, mFactory.sDefaultDiglogFragment, title, positiveButton, negativeButton, items, checked);
	}
	
	public void showSingleChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, CharSequence title, CharSequence positiveButton, CharSequence[] items, int checked)
	{
		showSingleChoiceDialog(tag, dialogClass, title, positiveButton, null, items, checked);
	}
	
	public void showSingleChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, CharSequence title, CharSequence positiveButton, CharSequence negativeButton, CharSequence[] items, int checked)
	{
		AnLibDialogFragment dialogFragment = mFactory.createSingleChoiceDialog(dialogClass, title, positiveButton, negativeButton, items, checked);
		show(tag, dialogFragment);
	}
	
	//******************************************************************
	//***************         showListDialog         ***************
	//******************************************************************
	public void showListDialog(String tag, int title, int items)
	{
		// List dialogs take no buttons, only a title and items, so the dialog class is the only
		// default filled in.
		showListDialog(tag, mFactory.sDefaultDiglogFragment, title, items);
	}
	
	public void showListDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, int title, int items)
	{
		AnLibDialogFragment dialogFragment = mFactory.createListDialog(dialogClass, title, items);
		show(tag, dialogFragment);
	}
	
	//******************************************************************
	//****************         showListDialog         ******************
	//******************************************************************
	public void showListDialog(String tag, CharSequence title, CharSequence[] items)
	{
		// Text form of the list dialog with the default class.
		showListDialog(tag, mFactory.sDefaultDiglogFragment, title, items);
	}
	
	public void showListDialog(String tag, Class<? extends AnLibDialogFragment> dialogClass, CharSequence title, CharSequence[] items)
	{
		AnLibDialogFragment dialogFragment = mFactory.createListDialog(dialogClass, title, items);
		show(tag, dialogFragment);
	}
	
	/**
	 * Affects only calls made after it; passing null makes later showing calls log an error
	 * instead of showing anything.
	 */
	void setFragmentManager(FragmentManager manager)
	{
		mManager = manager;
	}
}
