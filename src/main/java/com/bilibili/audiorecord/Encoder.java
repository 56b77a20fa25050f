package com.bilibili.audiorecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Encoder {
  private static final String TAG = "Encoder";

  private AacEncode aacEncode = new AacEncode();
  private OutputStream outputStream;

  /**
   * The encoder is prepared before the file is opened. If the file cannot be opened, the error is
   * printed and thrown to the caller.
   */
  public Encoder(File aacfile) throws FileNotFoundException {
    aacEncode.prepare();

    try {
      outputStream = new FileOutputStream(aacfile);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Empty input returns at once, and an empty encoder result writes nothing. Every exception is
   * printed and swallowed, so callers never see a failure.
   */
  public void encodeAndSave(byte[] input) {
    if (input.length == 0) {
      return;
    }
    try {
      byte[] accBuffer = aacEncode.offerEncoder(input);
      if (accBuffer.length != 0) {
        outputStream.write(accBuffer);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void destroy() {
    if (outputStream != null) {
      try {
        outputStream.close();
        aacEncode.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
