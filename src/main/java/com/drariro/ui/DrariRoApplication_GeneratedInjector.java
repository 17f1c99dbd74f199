package com.drariro.ui;

public interface DrariRoApplication_GeneratedInjector {
  /**
   * SingletonC implements this, so the root component can inject DrariRoApplication's members.
   */
  void injectDrariRoApplication(DrariRoApplication drariRoApplication);
}
