/*
 * Opens the TCP listener once Spring has injected its properties and the manager. Port and block
 * size default to LorbeToConstants values and can be overridden before init runs. A single handler
 * instance serves all connections.
 */
package lorbeto.server;

import java.net.InetSocketAddress;

import lorbeto.LorbeToConstants;

import javax.annotation.PostConstruct;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class LorbeToServer {
    private int port = LorbeToConstants.DEFAULT_PORT;
    private int blockSize = LorbeToConstants.DEFAULT_BLOCK_SIZE;
    private LorbeToManager lorbeToManager;
    
    @PostConstruct
    public void init() throws Exception {
    	// One I/O processor more than the CPU count; with no executor filter, decoding and handler
    	// calls run on these threads.
    	SocketAcceptor acceptor = new NioSocketAcceptor(Runtime.getRuntime().availableProcessors() + 1);
		DefaultIoFilterChainBuilder chain = acceptor.getFilterChain();
		ProtocolCodecFactoryImpl pcf = new ProtocolCodecFactoryImpl();
		pcf.setDecoder(new TcpDataDecoder());
		pcf.setEncoder(new TcpDataEncoder());
		
		// The codec is the only filter, so the handler receives LorbeToCommandBulk objects or raw
		// byte arrays.
		chain.addLast("last", new ProtocolCodecFilter(pcf));
		
		LorbeToProtocolHandler handler = new LorbeToProtocolHandler();
		handler.setBlockSize(blockSize);
		handler.setLorbeToManager(this.lorbeToManager);
		
		acceptor.setHandler(handler);
		// Set before bind so a restarted server can take the port while old connections linger in
		// TIME_WAIT.
		acceptor.setReuseAddress(true);
		acceptor.bind(new InetSocketAddress(this.port));
    	System.out.println("LorbeToServer started. Listening on port " + this.port + ".");
    }
    
    public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public LorbeToManager getLorbeToManager() {
		return lorbeToManager;
	}

	@Autowired
	public void setLorbeToManager(
			@Qualifier(value="lorbeto.LorbeToManager") LorbeToManager lorbeToManager) {
		this.lorbeToManager = lorbeToManager;
	}
}
