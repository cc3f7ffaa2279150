package norberel.boot;

import net.fabricmc.api.ModInitializer;

/**
 * Entry point for two repair domains. RepairPlugin fixes only exact registrations;
 * ResourceRepairs fixes only exact resource documents.
 */
public final class BootRepairs implements ModInitializer {
  @Override public void onInitialize() {
    // Only logs at startup; no repair work happens in this method.
    System.out.println("[Norberel Boot Repairs] Targeted startup repairs active; world blocks and registry IDs are unchanged.");
  }
}
