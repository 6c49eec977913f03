/*
 * Holds a tab's title and checked state, both readable and writable.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class TabItem {

   private String tabTitle;
   private boolean check;

   public TabItem() {
   }

   /**
    * Takes a boxed Boolean and unboxes it into the primitive check field, so passing null throws
    * NullPointerException.
    */
   public TabItem(String tabTitle, Boolean check) {
      this.tabTitle = tabTitle;
      this.check = check;
   }

   public String getTabTitle() {
      return tabTitle;
   }

   public boolean isCheck() {
      return check;
   }

   public void setCheck(boolean check) {
      this.check = check;
   }

   public void setTabTitle(String tabTitle) {
      this.tabTitle = tabTitle;
   }
}
