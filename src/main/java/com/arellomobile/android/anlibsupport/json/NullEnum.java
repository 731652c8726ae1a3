/*
 * An enum type with no constants, so no value of it exists.
 */
package com.arellomobile.android.anlibsupport.json;

/*package*/ enum NullEnum {
    ;
}
