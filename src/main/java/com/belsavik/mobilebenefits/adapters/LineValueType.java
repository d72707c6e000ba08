/*
 * Names which value slot a bound line shows beside its name, or none.
 */
package com.belsavik.mobilebenefits.adapters;

enum LineValueType {
    Text,
    Image,
    ProgressBar,
    None;


}
