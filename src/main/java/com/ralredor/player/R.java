package com.ralredor.player;

public final class R {

  private R() {
    /* no op */
  }

  public static final class string {
    public static final int ijkplayer_dummy = 0x7f0e0079;

    private string() {
      /* no op */
    }
  }
}
