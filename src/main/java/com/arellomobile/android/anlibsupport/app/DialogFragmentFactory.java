/*
 * Builds AnLibDialogFragment instances, of a default or caller-chosen class, and fills each one's
 * argument Bundle with title, message, button, list and checked-state values under keys defined on
 * AnLibDialogFragment. Each factory overload narrows down to one full-parameter method per dialog
 * kind (plain, multi-choice, single-choice, list). That method calls initDialog to create the
 * class by reflection and then stores its values in a fresh Bundle. Shorter overloads fill omitted
 * buttons with 0 for resource ids or null for text. MiniBuilder gives the same result through
 * chained setters, and its create() turns the collected state into a Bundle; when instantiation
 * fails, every path returns null instead of a dialog.
 */
package com.arellomobile.android.anlibsupport.app;

import android.os.Bundle;

import com.arellomobile.android.anlibsupport.logger.SysLog;

/**
 * Factory to create AnLib dialogs
 * <p />
 * Usage:
 * <p />
 * Everything create throw AnLibDialogFragment by default, but you can override it
 * FragmentManager fragmentManager = getSupportFragmentManager();
 * AnLibDialogFragment d = new DialogFragmentFactory(<Your AnLibDialogFragment>)
 * 	.createDialog(  <ClassFragment>,
 *  		        <TitleResourceId>,
 *  		        <MessageResourceId>,
 *  		        <PositiveButtonResId>,
 *  		        <NegativeButtonResId>,
 *  		        <NeutralButtonResId>  );
 * d.show(fragmentManager, "dialog");
 * 
 */
public final class DialogFragmentFactory {

    /**
     * Log tag passed to SysLog when initDialog cannot create a dialog.
     */
    private static final String TAG = "DialogFragmentFactory";
    /**
     * Class used by every overload that takes no class argument and by miniBuilder(); it is an
     * instance field, so each factory object keeps its own default, starting at
     * AnLibDialogFragment itself.
     */
    Class<? extends AnLibDialogFragment> sDefaultDiglogFragment = AnLibDialogFragment.class;

    /**
     * Package-private constructor leaves the default class at AnLibDialogFragment.
     */
    DialogFragmentFactory() {
    }

    /**
     * Replaces the default class for this factory; a null is not rejected here and only shows up
     * later as a null result from initDialog.
     */
    public DialogFragmentFactory(Class<? extends AnLibDialogFragment> dialog) {
        this.sDefaultDiglogFragment = dialog;
    }
    
    /**
     * Package-private way to change the default class after construction; later calls on this
     * factory use the new class, while dialogs already created keep theirs.
     */
    void setDefaultDialogFragment(Class<? extends AnLibDialogFragment> clz) {
    	sDefaultDiglogFragment = clz;
    }
    
    /**
     * Returns the bare instance from initDialog without calling setArguments, so none of the keys
     * written by the other overloads are present; null if instantiation failed.
     */
    public AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> clz) {
        return initDialog(clz);
    }

    /**
     * Resource-id overloads forward to the six-argument form with omitted button ids as 0, e.g.
     * createDialog(t, m, ok) stores NEGATIVE_KEY = 0 and NEUTRAL_KEY = 0.
     */
    public AnLibDialogFragment createDialog(int titleResId, int msgResId, int positiveResId) {
        return createDialog(sDefaultDiglogFragment, titleResId, msgResId, positiveResId, 0, 0);
    }

    public AnLibDialogFragment createDialog(int titleResId, int msgResId, int positiveResId,
            int negativeResId) {
        return createDialog(sDefaultDiglogFragment, titleResId, msgResId, positiveResId,
                negativeResId, 0);
    }

    public AnLibDialogFragment createDialog(int titleResId, int msgResId, int positiveResId,
            int negativeResId, int neutralResId) {
        return createDialog(sDefaultDiglogFragment, titleResId, msgResId, positiveResId,
                negativeResId, neutralResId);
    }
    public AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> clz, int titleResId, int msgResId,
            int positiveResId) {
        return createDialog(clz, titleResId, msgResId, positiveResId, 0, 0);
    }

    public AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> clz, int titleResId, int msgResId,
            int positiveResId, int negativeResId) {
        return createDialog(clz, titleResId, msgResId, positiveResId, negativeResId, 0);
    }

    /**
     * All five keys are written every time, including 0 for buttons the caller did not give, so an
     * int is present under each key. The Bundle is built only when initDialog succeeded; otherwise
     * null is returned, with initDialog's log message as the only trace.
     */
    public AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> clz, int titleResId, int msgResId,
            int positiveResId, int negativeResId, int neutralResId) {

        AnLibDialogFragment dialog = initDialog(clz);
        if (dialog != null) {
            Bundle args = new Bundle();
            args.putInt(AnLibDialogFragment.TITLE_KEY, titleResId);
            args.putInt(AnLibDialogFragment.MESSAGE_KEY, msgResId);
            args.putInt(AnLibDialogFragment.POSITIVE_KEY, positiveResId);
            args.putInt(AnLibDialogFragment.NEGATIVE_KEY, negativeResId);
            args.putInt(AnLibDialogFragment.NEUTRAL_KEY, neutralResId);
            dialog.setArguments(args);
        }

        return dialog;
    }

    /**
     * Text overloads mirror the resource-id ones but fill omitted buttons with null rather than 0.
     */
    public AnLibDialogFragment createDialog(CharSequence title, CharSequence msg,
            CharSequence positive) {
        return createDialog(sDefaultDiglogFragment, title, msg, positive, null, null);
    }

    public AnLibDialogFragment createDialog(CharSequence title, CharSequence msg,
            CharSequence positive, CharSequence negative) {
        return createDialog(sDefaultDiglogFragment, title, msg, positive, negative, null);
    }

    public AnLibDialogFragment createDialog(CharSequence title, CharSequence msg,
            CharSequence positive, CharSequence negative, CharSequence neutral) {
        return createDialog(sDefaultDiglogFragment, title, msg, positive, negative, neutral);
    }

    public AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> clz, CharSequence title, CharSequence msg,
            CharSequence positive) {
        return createDialog(clz, title, msg, positive, null, null);
    }

    public AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> clz, CharSequence title, CharSequence msg,
        CharSequence positive, CharSequence negative) {
        return createDialog(clz, title, msg, positive, negative, null);
    }

    /**
     * Uses the same five keys as the resource-id version but stores CharSequence values, so the
     * type under TITLE_KEY and the other keys depends on which overload built the dialog; null
     * entries are stored as they are.
     */
    public AnLibDialogFragment createDialog(Class<? extends AnLibDialogFragment> clz, CharSequence title, CharSequence msg,
            CharSequence positive, CharSequence negative, CharSequence neutral) {
        AnLibDialogFragment dialog = initDialog(clz);
        if (dialog != null) {
            Bundle args = new Bundle();
            args.putCharSequence(AnLibDialogFragment.TITLE_KEY, title);
            args.putCharSequence(AnLibDialogFragment.MESSAGE_KEY, msg);
            args.putCharSequence(AnLibDialogFragment.POSITIVE_KEY, positive);
            args.putCharSequence(AnLibDialogFragment.NEGATIVE_KEY, negative);
            args.putCharSequence(AnLibDialogFragment.NEUTRAL_KEY, neutral);
            dialog.setArguments(args);
        }

        return dialog;
    }

    /**
     * A single boolean applies one checked state to the whole list; overloads without a negative
     * button pass 0 for it.
     */
    public AnLibDialogFragment createMultiChoiceDialog(int titleResId, int positiveResId, int itemsResId,
            boolean checked) {
        return createMultiChoiceDialog(sDefaultDiglogFragment, titleResId, positiveResId, 0, itemsResId, checked);
    }

    public AnLibDialogFragment createMultiChoiceDialog(int titleResId, int positiveResId, int negativeResId,
            int itemsResId, boolean checked) {
        return createMultiChoiceDialog(sDefaultDiglogFragment, titleResId, positiveResId, negativeResId, itemsResId, checked);
    }

    public AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> clz, int titleResId, int positiveResId,
            int itemsResId, boolean checked) {
        return createMultiChoiceDialog(clz, titleResId, positiveResId, 0, itemsResId, checked);
    }

    /**
     * Multi-choice dialogs carry no message or neutral button; only title, positive, negative, the
     * items resource id and one checked flag under MULTI_CHECKED_KEY are stored.
     */
    public AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> clz, int titleResId, int positiveResId,
            int negativeResId, int itemsResId, boolean checked) {
        AnLibDialogFragment dialog = initDialog(clz);
        if (dialog != null) {
            Bundle args = new Bundle();
            args.putInt(AnLibDialogFragment.TITLE_KEY, titleResId);
            args.putInt(AnLibDialogFragment.POSITIVE_KEY, positiveResId);
            args.putInt(AnLibDialogFragment.NEGATIVE_KEY, negativeResId);

            args.putInt(AnLibDialogFragment.MULTI_ITEMS_KEY, itemsResId);
            args.putBoolean(AnLibDialogFragment.MULTI_CHECKED_KEY, checked);

            dialog.setArguments(args);
        }

        return dialog;
    }

    /**
     * Text variant of the multi-choice overloads; a missing negative label becomes null.
     */
    public AnLibDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence positive, CharSequence[] items,
            boolean checked) {
        return createMultiChoiceDialog(sDefaultDiglogFragment, title, positive, null, items, checked);
    }

    public AnLibDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence positive, CharSequence negative,
            CharSequence[] items, boolean checked) {
        return createMultiChoiceDialog(sDefaultDiglogFragment, title, positive, negative, items, checked);
    }

    public AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> clz, CharSequence title,
            CharSequence positive, CharSequence[] items, boolean checked) {
        return createMultiChoiceDialog(clz, title, positive, null, items, checked);
    }

    /**
     * Items go in as a CharSequence array under the same MULTI_ITEMS_KEY that the resource-id
     * variant fills with an int.
     */
    public AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> clz, CharSequence title,
            CharSequence positive, CharSequence negative, CharSequence[] items, boolean checked) {
        AnLibDialogFragment dialog = initDialog(clz);
        if (dialog != null) {
            Bundle args = new Bundle();
            args.putCharSequence(AnLibDialogFragment.TITLE_KEY, title);
            args.putCharSequence(AnLibDialogFragment.POSITIVE_KEY, positive);
            args.putCharSequence(AnLibDialogFragment.NEGATIVE_KEY, negative);

            args.putCharSequenceArray(AnLibDialogFragment.MULTI_ITEMS_KEY, items);
            args.putBoolean(AnLibDialogFragment.MULTI_CHECKED_KEY, checked);

            dialog.setArguments(args);
        }

        return dialog;
    }

    /**
     * These overloads differ from the ones above only in taking per-item checked states as a
     * boolean array instead of one boolean.
     */
    public AnLibDialogFragment createMultiChoiceDialog(int titleResId, int positiveResId, int itemsResId,
            boolean[] checked) {
        return createMultiChoiceDialog(sDefaultDiglogFragment, titleResId, positiveResId, 0, itemsResId, checked);
    }

    public AnLibDialogFragment createMultiChoiceDialog(int titleResId, int positiveResId, int negativeResId,
            int itemsResId, boolean[] checked) {
        return createMultiChoiceDialog(sDefaultDiglogFragment, titleResId, positiveResId, negativeResId, itemsResId, checked);
    }

    public AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> clz, int titleResId, int positiveResId,
            int itemsResId, boolean[] checked) {
        return createMultiChoiceDialog(clz, titleResId, positiveResId, 0, itemsResId, checked);
    }

    /**
     * MULTI_CHECKED_KEY receives a boolean array here instead of a single boolean; its length is
     * not compared with the item count.
     */
    public AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> clz, int titleResId, int positiveResId,
            int negativeResId, int itemsResId, boolean[] checked) {
        AnLibDialogFragment dialog = initDialog(clz);
        if (dialog != null) {
            Bundle args = new Bundle();
            args.putInt(AnLibDialogFragment.TITLE_KEY, titleResId);
            args.putInt(AnLibDialogFragment.POSITIVE_KEY, positiveResId);
            args.putInt(AnLibDialogFragment.NEGATIVE_KEY, negativeResId);

            args.putInt(AnLibDialogFragment.MULTI_ITEMS_KEY, itemsResId);
            args.putBooleanArray(AnLibDialogFragment.MULTI_CHECKED_KEY, checked);

            dialog.setArguments(args);
        }

        return dialog;
    }

    public AnLibDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence positive, CharSequence[] items,
            boolean[] checked) {
        return createMultiChoiceDialog(sDefaultDiglogFragment, title, positive, null, items, checked);
    }

    public AnLibDialogFragment createMultiChoiceDialog(CharSequence title, CharSequence positive, CharSequence negative,
            CharSequence[] items, boolean[] checked) {
        return createMultiChoiceDialog(sDefaultDiglogFragment, title, positive, negative, items, checked);
    }

    public AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> clz, CharSequence title,
            CharSequence positive, CharSequence[] items, boolean[] checked) {
        return createMultiChoiceDialog(clz, title, positive, null, items, checked);
    }

    /**
     * Combines text labels, an item array and per-item checked states; both arrays are stored as
     * passed, with no length or null check.
     */
    public AnLibDialogFragment createMultiChoiceDialog(Class<? extends AnLibDialogFragment> clz, CharSequence title,
            CharSequence positive, CharSequence negative, CharSequence[] items, boolean[] checked) {
        AnLibDialogFragment dialog = initDialog(clz);
        if (dialog != null) {
            Bundle args = new Bundle();
            args.putCharSequence(AnLibDialogFragment.TITLE_KEY, title);
            args.putCharSequence(AnLibDialogFragment.POSITIVE_KEY, positive);
            args.putCharSequence(AnLibDialogFragment.NEGATIVE_KEY, negative);

            args.putCharSequenceArray(AnLibDialogFragment.MULTI_ITEMS_KEY, items);
            args.putBooleanArray(AnLibDialogFragment.MULTI_CHECKED_KEY, checked);

            dialog.setArguments(args);
        }

        return dialog;
    }

    /**
     * Checked is the index of the preselected item; overloads without a negative button pass 0 for
     * it.
     */
    public AnLibDialogFragment createSingleChoiceDialog(int titleResId, int positiveResId, int itemsResId, int checked) {
        return createSingleChoiceDialog(sDefaultDiglogFragment, titleResId, positiveResId, 0, itemsResId, checked);
    }

    public AnLibDialogFragment createSingleChoiceDialog(int titleResId, int positiveResId, int negativeResId,
            int itemsResId, int checked) {
        return createSingleChoiceDialog(sDefaultDiglogFragment, titleResId, positiveResId, negativeResId, itemsResId, checked);
    }

    public AnLibDialogFragment createSingleChoiceDialog(Class<? extends AnLibDialogFragment> clz, int titleResId, int positiveResId,
            int itemsResId, int checked) {
        return createSingleChoiceDialog(clz, titleResId, positiveResId, 0, itemsResId, checked);
    }

    /**
     * Single-choice dialogs use their own SINGLE_ITEMS_KEY and SINGLE_CHECKED_KEY, separate from
     * the multi-choice keys, and likewise carry no message or neutral button. The checked index is
     * not range-checked against the items.
     */
    public AnLibDialogFragment createSingleChoiceDialog(Class<? extends AnLibDialogFragment> clz, int titleResId, int positiveResId,
            int negativeResId, int itemsResId, int checked) {
        AnLibDialogFragment dialog = initDialog(clz);
        if (dialog != null) {
            Bundle args = new Bundle();
            args.putInt(AnLibDialogFragment.TITLE_KEY, titleResId);
            args.putInt(AnLibDialogFragment.POSITIVE_KEY, positiveResId);
            args.putInt(AnLibDialogFragment.NEGATIVE_KEY, negativeResId);

            args.putInt(AnLibDialogFragment.SINGLE_ITEMS_KEY, itemsResId);
            args.putInt(AnLibDialogFragment.SINGLE_CHECKED_KEY, checked);

            dialog.setArguments(args);
        }

        return dialog;
    }

    public AnLibDialogFragment createSingleChoiceDialog(CharSequence title, CharSequence positive, CharSequence[] items,
            int checked) {
        return createSingleChoiceDialog(sDefaultDiglogFragment, title, positive, null, items, checked);
    }

    public AnLibDialogFragment createSingleChoiceDialog(CharSequence title, CharSequence positive, CharSequence negative,
            CharSequence[] items, int checked) {
        return createSingleChoiceDialog(sDefaultDiglogFragment, title, positive, negative, items, checked);
    }

    public AnLibDialogFragment createSingleChoiceDialog(Class<? extends AnLibDialogFragment> clz, CharSequence title,
            CharSequence positive, CharSequence[] items, int checked) {
        return createSingleChoiceDialog(clz, title, positive, null, items, checked);
    }

    /**
     * Text variant; items are stored as a CharSequence array and the checked index as an int.
     */
    public AnLibDialogFragment createSingleChoiceDialog(Class<? extends AnLibDialogFragment> clz, CharSequence title,
            CharSequence positive, CharSequence negative, CharSequence[] items, int checked) {
        AnLibDialogFragment dialog = initDialog(clz);
        if (dialog != null) {
            Bundle args = new Bundle();
            args.putCharSequence(AnLibDialogFragment.TITLE_KEY, title);
            args.putCharSequence(AnLibDialogFragment.POSITIVE_KEY, positive);
            args.putCharSequence(AnLibDialogFragment.NEGATIVE_KEY, negative);

            args.putCharSequenceArray(AnLibDialogFragment.SINGLE_ITEMS_KEY, items);
            args.putInt(AnLibDialogFragment.SINGLE_CHECKED_KEY, checked);

            dialog.setArguments(args);
        }

        return dialog;
    }

    /**
     * Plain list dialogs store only a title and the items under ITEMS_KEY; no buttons or checked
     * state are written.
     */
    public AnLibDialogFragment createListDialog(int titleResId, int itemsResId) {
        return createListDialog(sDefaultDiglogFragment, titleResId, itemsResId);
    }

    public AnLibDialogFragment createListDialog(Class<? extends AnLibDialogFragment> clz, int titleResId, int itemsResId) {
        AnLibDialogFragment dialog = initDialog(clz);
        if (dialog != null) {
            Bundle args = new Bundle();
            args.putInt(AnLibDialogFragment.TITLE_KEY, titleResId);
            args.putInt(AnLibDialogFragment.ITEMS_KEY, itemsResId);
            dialog.setArguments(args);
        }

        return dialog;
    }

    public AnLibDialogFragment createListDialog(CharSequence title, CharSequence[] items) {
        return createListDialog(sDefaultDiglogFragment, title, items);
    }

    /**
     * Text variant of the list dialog, storing the items as a CharSequence array.
     */
    public AnLibDialogFragment createListDialog(Class<? extends AnLibDialogFragment> clz, CharSequence title,
            CharSequence[] items) {
        AnLibDialogFragment dialog = initDialog(clz);
        if (dialog != null) {
            Bundle args = new Bundle();
            args.putCharSequence(AnLibDialogFragment.TITLE_KEY, title);
            args.putCharSequenceArray(AnLibDialogFragment.ITEMS_KEY, items);
            dialog.setArguments(args);
        }

        return dialog;
    }
    
    /**
     * Creates the dialog through the class's no-argument constructor by reflection. Any Exception
     * is logged and turned into a null return, which every caller passes on: a null class, a class
     * without an accessible no-argument constructor, or an exception thrown by that constructor.
     * An Error is not caught and propagates.
     */
    private static AnLibDialogFragment initDialog(Class<? extends AnLibDialogFragment> clz) {
        try {
        	return clz.newInstance();
        } catch (Exception e) {
            SysLog.ef(TAG, "Could not instantiate custom dialog", e);
        }
        return null;
    }
    
    /**
     * Starts a builder with this factory's current default class; the class is read now, so a
     * later setDefaultDialogFragment does not change this builder.
     */
    public MiniBuilder miniBuilder() {
    	return miniBuilder(sDefaultDiglogFragment);
    }
    
    public MiniBuilder miniBuilder(Class<? extends AnLibDialogFragment> clz) {
    	return new MiniBuilder(clz);
    }
    
    /**
     * Collects dialog settings through chained setters and writes them into a Bundle in create().
     * Each text slot has a text value, a resource id and a UseId flag; the last setter called for
     * a slot sets the flag and so decides which of the two is stored, while the other is kept but
     * ignored. create() may be called more than once, each time giving a new instance with a new
     * Bundle.
     */
    public static class MiniBuilder {
    	/**
    	 * Class created by create(); setClass can replace it at any point before create() is
    	 * called.
    	 */
    	private Class<? extends AnLibDialogFragment> mClass;
    	private CharSequence mTitle;
    	private int mTitleResId;
    	private CharSequence mMessage;
    	private int mMsgResId;
    	private CharSequence mPositive;
    	private int mPositiveResId;
    	private CharSequence mNegative;
    	private int mNegativeResId;
    	private CharSequence mNeutral;
    	private int mNeutralResId;
    	/**
    	 * Items for whichever list kind was chosen last; mListKey records which key they go under.
    	 */
    	private CharSequence[] mList;
    	private int mListResId;
    	private boolean mMultiChecked;
    	private boolean[] mMultiCheckedArray;
    	/**
    	 * Chooses between mMultiChecked and mMultiCheckedArray in create(); it starts false, so a
    	 * single false flag is written unless setChecked(boolean[]) was called.
    	 */
    	private boolean mMultiCheckedUseList;
    	private int mSingleChecked;
    	private boolean mTitleUseId;
    	private boolean mMessageUseId;
    	private boolean mPositiveUseId;
    	private boolean mNegativeUseId;
    	private boolean mNeutralUseId;
    	private boolean mListUseId;
    	/**
    	 * Stays null until a list setter is called, and while null create() writes no list at all.
    	 */
    	private String mListKey;
    	private int mTargetFragId;
    	/**
    	 * Set by either target setter; mUseFragId then picks between id and tag, so the later of
    	 * the two calls wins.
    	 */
    	private boolean mUseFragAsTarget;
		private boolean mUseFragId;
		private String mTargetFragTag;

		{
    		// Defaults the single-choice selection to -1, so create() writes -1 under
    		// SINGLE_CHECKED_KEY unless setChecked(int) is called.
    		mSingleChecked = -1;
    	}
    	
    	/**
    	 * Package-private; builders are obtained through the factory's miniBuilder methods.
    	 */
    	MiniBuilder(Class<? extends AnLibDialogFragment> clz)
    	{
    		mClass = clz;
    	}
    	
    	public MiniBuilder setTitle(int resId)
    	{
    		mTitleUseId = true;
    		mTitleResId = resId;
    		return this;
    	}
    	
    	/**
    	 * Stores the preselected index for a single-choice list and leaves the multi-choice state
    	 * untouched.
    	 */
    	public MiniBuilder setChecked(int index)
    	{
    		mSingleChecked = index;
    		return this;
    	}
    	
    	/**
    	 * Switches the multi-choice state to one flag for all items, overriding an array set
    	 * earlier by setChecked(boolean[]).
    	 */
    	public MiniBuilder setChecked(boolean checked)
    	{
    		mMultiCheckedUseList = false;
    		mMultiChecked = checked;
    		return this;
    	}
    	
    	/**
    	 * Switches the multi-choice state to per-item flags; the builder keeps the array reference
    	 * without copying, so edits made to it before create() show up in what create() passes to
    	 * the Bundle.
    	 */
    	public MiniBuilder setChecked(boolean[] checked)
    	{
    		mMultiCheckedUseList = true;
    		mMultiCheckedArray = checked;
    		return this;
    	}

    	/**
    	 * All list setters share mList, mListResId and mListKey, so only the last one called
    	 * counts, e.g. setList(a) then setMultiList(b) writes b under MULTI_ITEMS_KEY and nothing
    	 * under ITEMS_KEY.
    	 */
    	public MiniBuilder setList(CharSequence[] list)
    	{
    		mListUseId = false;
    		mList = list;
    		mListKey = AnLibDialogFragment.ITEMS_KEY;
    		return this;
    	}
    	
    	/**
    	 * Resource-id form of the plain list, also under ITEMS_KEY.
    	 */
    	public MiniBuilder setList(int listResId)
    	{
    		mListUseId = true;
    		mListResId = listResId;
    		mListKey = AnLibDialogFragment.ITEMS_KEY;
    		return this;
    	}
    	
    	
    	/**
    	 * Single-choice items; pair with setChecked(int) for the preselected index.
    	 */
    	public MiniBuilder setSingleList(CharSequence[] list)
    	{
    		mListUseId = false;
    		mList = list;
    		mListKey = AnLibDialogFragment.SINGLE_ITEMS_KEY;
    		return this;
    	}
    	
    	public MiniBuilder setSingleList(int listResId)
    	{
    		mListUseId = true;
    		mListResId = listResId;
    		mListKey = AnLibDialogFragment.SINGLE_ITEMS_KEY;
    		return this;
    	}
    	
    	
    	/**
    	 * Multi-choice items; pair with one of the boolean setChecked overloads.
    	 */
    	public MiniBuilder setMultiList(CharSequence[] list)
    	{
    		mListUseId = false;
    		mList = list;
    		mListKey = AnLibDialogFragment.MULTI_ITEMS_KEY;
    		return this;
    	}
    	
    	public MiniBuilder setMultiList(int listResId)
    	{
    		mListUseId = true;
    		mListResId = listResId;
    		mListKey = AnLibDialogFragment.MULTI_ITEMS_KEY;
    		return this;
    	}
    	
    	/**
    	 * Text form of the title; it overrides an earlier setTitle(int), and the reverse holds as
    	 * well.
    	 */
    	public MiniBuilder setTitle(CharSequence title)
    	{
    		mTitleUseId = false;
    		mTitle = title;
    		return this;
    	}
    	
    	/**
    	 * Message setters follow the same rule as the title: the last call decides between
    	 * resource id and text.
    	 */
    	public MiniBuilder setMessage(int resId)
    	{
    		mMessageUseId = true;
    		mMsgResId = resId;
    		return this;
    	}
    	
    	public MiniBuilder setMessage(CharSequence message)
    	{
    		mMessageUseId = false;
    		mMessage = message;
    		return this;
    	}
    	
    	/**
    	 * Button setters follow the same rule for the positive, negative and neutral buttons.
    	 */
    	public MiniBuilder setPositive(int resId)
    	{
    		mPositiveUseId = true;
    		mPositiveResId = resId;
    		return this;
    	}
    	
    	public MiniBuilder setPositive(CharSequence positive)
    	{
    		mPositiveUseId = false;
    		mPositive = positive;
    		return this;
    	}
    	
    	public MiniBuilder setNegative(int resId)
    	{
    		mNegativeUseId = true;
    		mNegativeResId = resId;
    		return this;
    	}
    	
    	public MiniBuilder setNegative(CharSequence negative)
    	{
    		mNegativeUseId = false;
    		mNegative = negative;
    		return this;
    	}
    	
    	public MiniBuilder setNeutral(int resId)
    	{
    		mNeutralUseId = true;
    		mNeutralResId = resId;
    		return this;
    	}
    	
    	public MiniBuilder setNeutral(CharSequence neutral)
    	{
    		mNeutralUseId = false;
    		mNeutral = neutral;
    		return this;
    	}
    	
    	/**
    	 * Replaces the class given at construction; it is read only when create() runs.
    	 */
    	public MiniBuilder setClass(Class<? extends AnLibDialogFragment> clz)
    	{
    		mClass = clz;
    		return this;
    	}
    	
    	/**
    	 * Targets a fragment by id and replaces an earlier tag target.
    	 */
    	public MiniBuilder setTargetFraId(int fraId)
    	{
    		mUseFragAsTarget = true;
    		mUseFragId = true;
    		mTargetFragId = fraId;
    		return this;
    	}
    	
    	/**
    	 * Targets a fragment by tag and replaces an earlier id target.
    	 */
    	public MiniBuilder setTargetFragTag(String tag)
    	{
    		mUseFragAsTarget = true;
    		mUseFragId = false;
    		mTargetFragTag = tag;
    		return this;
    	}
    	
    	/**
    	 * Creates mClass through initDialog and returns null if that fails. Otherwise every text
    	 * slot is written, even unset ones: a slot never set has its UseId flag false, so a null
    	 * CharSequence is stored, e.g. a builder given only setTitle("Hi") writes MESSAGE_KEY and
    	 * all three button keys as null.
    	 */
    	public AnLibDialogFragment create()
    	{
    		AnLibDialogFragment dialog = initDialog(mClass);
    		if (dialog != null) 
    		{
    			final Bundle args = new Bundle();
    			
    			if (mTitleUseId) 
    				args.putInt(AnLibDialogFragment.TITLE_KEY, mTitleResId);
    			else
    				args.putCharSequence(AnLibDialogFragment.TITLE_KEY, mTitle);
    			
    			if (mMessageUseId) 
    				args.putInt(AnLibDialogFragment.MESSAGE_KEY, mMsgResId);
    			else
    				args.putCharSequence(AnLibDialogFragment.MESSAGE_KEY, mMessage);
    			
    			if (mPositiveUseId) 
    				args.putInt(AnLibDialogFragment.POSITIVE_KEY, mPositiveResId);
    			else
    				args.putCharSequence(AnLibDialogFragment.POSITIVE_KEY, mPositive);
    			
    			if (mNegativeUseId) 
    				args.putInt(AnLibDialogFragment.NEGATIVE_KEY, mNegativeResId);
    			else
    				args.putCharSequence(AnLibDialogFragment.NEGATIVE_KEY, mNegative);
    			
    			if (mNeutralUseId) 
    				args.putInt(AnLibDialogFragment.NEUTRAL_KEY, mNeutralResId);
    			else
    				args.putCharSequence(AnLibDialogFragment.NEUTRAL_KEY, mNeutral);
    			
    			// The list is written only once a list setter has chosen its key.
    			if (mListKey != null)
    			{
    				if (mListUseId)
    					args.putInt(mListKey, mListResId);
        			else
        				args.putCharSequenceArray(mListKey, mList);
    			}
    			
    				
    			// The multi-choice state and the single-choice index are written for every dialog
    			// kind, even a plain one, so MULTI_CHECKED_KEY and SINGLE_CHECKED_KEY are present
    			// in each Bundle this method builds.
    			if (mMultiCheckedUseList)
    				args.putBooleanArray(AnLibDialogFragment.MULTI_CHECKED_KEY, mMultiCheckedArray);
    			else
    				args.putBoolean(AnLibDialogFragment.MULTI_CHECKED_KEY, mMultiChecked);
    			
    			args.putInt(AnLibDialogFragment.SINGLE_CHECKED_KEY, mSingleChecked);
    			
    			// At most one of TARGET_FRAG_ID and TARGET_FRAG_TAG is written, and neither when
    			// no target setter was called.
    			if (mUseFragAsTarget)
    			{
    				if (mUseFragId)
    					args.putInt(AnLibDialogFragment.TARGET_FRAG_ID, mTargetFragId);
    				else
    					args.putString(AnLibDialogFragment.TARGET_FRAG_TAG, mTargetFragTag);
    			}
    			
    			dialog.setArguments(args);
    		}

    		return dialog;
    	}
    }
}
