package actions;

import com.miui.circulate.rpc.RpcService;
import app.rpc.server.Processor;
import app.rpc.server.Protocol;
import app.rpc.server.ProtocolPair;

/**
 * Describes an item by title, subtitle, description and category, and supplies its RPC handling:
 * choosing a protocol pair and creating a Processor.
 */
public interface ItemProvider {
    String getTitle();

    String getSubtitle();

    String getDescription();

    ProtocolPair resolve(Protocol first, Protocol second);

    Processor createRequest(RpcService version);

    String getCategory();
}
