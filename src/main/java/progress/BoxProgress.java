package progress;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.Objects;

public final class BoxProgress extends GeneratedMessageLite<BoxProgress, BoxProgress.BoxBuilder> implements MessageLiteOrBuilder {

    public static final int ATTEMPTS_FIELD_NUMBER = 4;
    public static final int BOX_ID_FIELD_NUMBER = 9;
    public static final int CHECKED_BY_FIELD_NUMBER = 8;
    public static final int CREATION_DATE_FIELD_NUMBER = 10;
    public static final int EXTRA_STATUS_FIELD_NUMBER = 6;
    public static final int GAMES_FIELD_NUMBER = 3;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int LAST_UPDATE_DATE_FIELD_NUMBER = 2;
    private static volatile Parser<BoxProgress> PARSER;
    public static final int SUCCESS_TIMES_FIELD_NUMBER = 5;
    public static final int UUID_FIELD_NUMBER = 7;
    private static final BoxProgress DEFAULT_INSTANCE;
    private int attempts_;
    private long boxId_;
    private long creationDate_;
    private int extraStatus_;
    private long id_;
    private long lastUpdateDate_;
    private int successTimes_;
    private String games_ = "";
    private String uuid_ = "";
    private String checkedBy_ = "";

    private BoxProgress() {
    }

    private void setSuccessTimes(int value) {
        this.successTimes_ = value;
    }

    private void setUuid(String value) {
        Objects.requireNonNull(value);
        this.uuid_ = value;
    }

    public static BoxProgress getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static BoxBuilder newBuilder() {
        return (BoxBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setAttempts(int value) {
        this.attempts_ = value;
    }

    private void setBoxId(long value) {
        this.boxId_ = value;
    }

    private void setCheckedBy(String value) {
        Objects.requireNonNull(value);
        this.checkedBy_ = value;
    }

    private void setCreationDate(long value) {
        this.creationDate_ = value;
    }

    private void setExtraStatus(int value) {
        this.extraStatus_ = value;
    }

    private void setGames(String value) {
        Objects.requireNonNull(value);
        this.games_ = value;
    }

    private void setId(long value) {
        this.id_ = value;
    }

    private void setLastUpdateDate(long value) {
        this.lastUpdateDate_ = value;
    }

    public int getAttempts() {
        return this.attempts_;
    }

    public long getBoxId() {
        return this.boxId_;
    }

    public String getCheckedBy() {
        return this.checkedBy_;
    }

    public long getCreationDate() {
        return this.creationDate_;
    }

    public int getExtraStatus() {
        return this.extraStatus_;
    }

    public String getGames() {
        return this.games_;
    }

    public long getId() {
        return this.id_;
    }

    public long getLastUpdateDate() {
        return this.lastUpdateDate_;
    }

    public int getSuccessTimes() {
        return this.successTimes_;
    }

    public String getUuid() {
        return this.uuid_;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg, Object arg2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new BoxProgress();
            case NEW_BUILDER:
                return new BoxBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"id_", "lastUpdateDate_", "games_", "attempts_", "successTimes_", "extraStatus_", "uuid_", "checkedBy_", "boxId_", "creationDate_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                        "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0000\u0000\u0001\u0002\u0002\u0002\u0003\u0208\u0004\u0004\u0005\u0004\u0006\u0004\u0007\u0208\b\u0208\t\u0002\n\u0002",
                        objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (BoxProgress.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class BoxBuilder extends Builder<BoxProgress, BoxBuilder> implements MessageLiteOrBuilder {

        private BoxBuilder() {
            super(BoxProgress.DEFAULT_INSTANCE);
        }

        public BoxBuilder setAttempts(int value) {
            copyOnWrite();
            ((BoxProgress) this.instance).setAttempts(value);
            return this;
        }

        public BoxBuilder setBoxId(long value) {
            copyOnWrite();
            ((BoxProgress) this.instance).setBoxId(value);
            return this;
        }

        public BoxBuilder setCheckedBy(String value) {
            copyOnWrite();
            ((BoxProgress) this.instance).setCheckedBy(value);
            return this;
        }

        public BoxBuilder setCreationDate(long value) {
            copyOnWrite();
            ((BoxProgress) this.instance).setCreationDate(value);
            return this;
        }

        public BoxBuilder setExtraStatus(int value) {
            copyOnWrite();
            ((BoxProgress) this.instance).setExtraStatus(value);
            return this;
        }

        public BoxBuilder setGames(String value) {
            copyOnWrite();
            ((BoxProgress) this.instance).setGames(value);
            return this;
        }

        public BoxBuilder setId(long value) {
            copyOnWrite();
            ((BoxProgress) this.instance).setId(value);
            return this;
        }

        public BoxBuilder setLastUpdateDate(long value) {
            copyOnWrite();
            ((BoxProgress) this.instance).setLastUpdateDate(value);
            return this;
        }

        public BoxBuilder setSuccessTimes(int value) {
            copyOnWrite();
            ((BoxProgress) this.instance).setSuccessTimes(value);
            return this;
        }

        public BoxBuilder setUuid(String value) {
            copyOnWrite();
            ((BoxProgress) this.instance).setUuid(value);
            return this;
        }
    }

    static {
        BoxProgress boxProgress = new BoxProgress();
        DEFAULT_INSTANCE = boxProgress;
        GeneratedMessageLite.registerDefaultInstance(BoxProgress.class, boxProgress);
    }
}
