package messaging;

/** The client whose RPC replies are turned into tokens. */
public final class RpcClient {
}
