/*
 * Supplies an XML Serializer from AppModule.provideSerializer and rejects a null result. It needs
 * no inputs, so the holder class creates one shared factory on the first create() call, and the
 * JVM initialises that holder only once.
 */
package com.raltalor.purple.android;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import org.simpleframework.xml.Serializer;

public final class SerializerFactory implements Factory<Serializer> {
  private static final class SingletonHolder {
    private static final SerializerFactory INSTANCE = new SerializerFactory();
  }

  public static SerializerFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static Serializer provideInstance() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideSerializer());
  }

  @Override
  public Serializer get() {
    return provideInstance();
  }
}
