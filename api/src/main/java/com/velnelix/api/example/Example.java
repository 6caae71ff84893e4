/*
 * Short example of the SDK: lists the account's bots, starts one, sends a command, prints its logs
 * and then prints console events for a few seconds. Arguments: base URL and API key.
 */
package com.velnelix.api.example;

import com.google.gson.JsonObject;
import com.velnelix.api.AfkBotClient;
import com.velnelix.api.Bot;
import com.velnelix.api.ConsoleSocket;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class Example {
    public static void main(String[] args) throws InterruptedException {
        AfkBotClient api = new AfkBotClient(args[0], args[1]);
        List<Bot> bots = api.listBots().join();
        for (Bot b : bots) System.out.println(b.id + "  " + b.name + "  " + b.nodeName + "  " + b.state);
        Bot bot = bots.stream().filter(b -> !b.isRunning()).findFirst().orElse(bots.get(0));

        CountDownLatch open = new CountDownLatch(1);
        ConsoleSocket console = api.openConsole(bot.id, new ConsoleSocket.Listener() {
            public void onOpen() { System.out.println("console open"); open.countDown(); }
            public void onEvent(JsonObject event) { System.out.println("event: " + event); }
            public void onClose(int code, String reason, Throwable error) { System.out.println("console closed: " + code); }
        });
        open.await(5, TimeUnit.SECONDS);
        System.out.println("starting " + bot.name);
        api.power(bot.id, AfkBotClient.PowerAction.START).join();
        api.sendCommand(bot.id, "say hello from the SDK example").join();
        System.out.println("logs:\n" + api.logs(bot.id, 20).join());
        Thread.sleep(4000);
        console.close();
    }
}
