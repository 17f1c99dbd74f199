/*
 * Hilt entry point in the singleton component that DrariRoApplication uses to have its fields
 * injected by passing itself to injectApplication.
 */
package app.entrypoint;

import com.drariro.ui.DrariRoApplication;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 为 {@link DrariRoApplication} 提供注入
 */
@GeneratedEntryPoint
@InstallIn(dagger.hilt.components.SingletonComponent.class)
@OriginatingElement(topLevelClass = DrariRoApplication.class)
public interface DrariRoApplicationInjector {
    void injectApplication(DrariRoApplication application);
}
