package progress;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.Objects;

public final class ParamMessage extends GeneratedMessageLite<ParamMessage, ParamMessage.ParamBuilder> implements MessageLiteOrBuilder {

    public static final int ID_FIELD_NUMBER = 1;
    public static final int PARAM_NAME_FIELD_NUMBER = 2;
    public static final int PARAM_VALUE_FIELD_NUMBER = 3;
    private static final ParamMessage DEFAULT_INSTANCE;
    private static volatile Parser<ParamMessage> PARSER;
    private int id_;
    private String paramName_;
    private String paramValue_;

    private ParamMessage() {
        this.paramName_ = "";
        this.paramValue_ = "";
    }

    public static ParamBuilder newBuilder() {
        return (ParamBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private void setId(int value) {
        this.id_ = value;
    }

    private void setParamName(String value) {
        Objects.requireNonNull(value);
        this.paramName_ = value;
    }

    private void setParamValue(String value) {
        Objects.requireNonNull(value);
        this.paramValue_ = value;
    }

    public String getParamName() {
        return this.paramName_;
    }

    public String getParamValue() {
        return this.paramValue_;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg, Object arg2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ParamMessage();
            case NEW_BUILDER:
                return new ParamBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"id_", "paramName_", "paramValue_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003\u0208",
                        objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (ParamMessage.class) {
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

    public static final class ParamBuilder extends Builder<ParamMessage, ParamBuilder> implements MessageLiteOrBuilder {

        private ParamBuilder() {
            super(ParamMessage.DEFAULT_INSTANCE);
        }

        public ParamBuilder setId(int value) {
            copyOnWrite();
            ((ParamMessage) this.instance).setId(value);
            return this;
        }

        public ParamBuilder setParamName(String value) {
            copyOnWrite();
            ((ParamMessage) this.instance).setParamName(value);
            return this;
        }

        public ParamBuilder setParamValue(String value) {
            copyOnWrite();
            ((ParamMessage) this.instance).setParamValue(value);
            return this;
        }
    }

    static {
        ParamMessage paramMessage = new ParamMessage();
        DEFAULT_INSTANCE = paramMessage;
        GeneratedMessageLite.registerDefaultInstance(ParamMessage.class, paramMessage);
    }
}
