package net.minecraft;

/** Stand-in for Minecraft's ResourceType: client resources under assets/, server data under data/. */
public enum class_3264 {
  field_14188("assets"), field_14190("data");

  private final String directory;

  class_3264(String directory) {
    this.directory = directory;
  }

  public String method_14413() {
    return directory;
  }
}
