package mod.azure.azurelib.config.validate;

/** How serious a {@link ValidationResult} is. */
public enum NotificationSeverity {
	INFO,
	WARNING,
	ERROR;

	/** @return true if a result of this severity counts as valid: INFO only. */
	public boolean isOkStatus() {
		// WARNING is not ok either; only the exact INFO constant passes.
		return this == INFO;
	}
}
