package unnamed;

public interface ExtendedSource extends Source {}
