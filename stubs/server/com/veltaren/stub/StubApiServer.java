package com.veltaren.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server, which is not here: a small HTTP server on this machine that
 * keeps users, courses and enrollments in memory, loaded from stubs/server/seed.json, and answers
 * the calls of UdemyAPIClient and UdemyAPI20Client from them. An unknown bearer token gets 401, an
 * unknown id 404.
 */
public class StubApiServer {

    public static class User {
        public long id;
        public String email, token;
        public boolean fraud;
    }

    public static class Course {
        public long id;
        public String localPriceCurrencyCode;
        public Long localPriceAmountMicros;
    }

    public static class Enrollment {
        public long user, course;
        public boolean archived;
        /** The purchase data that a paid enrollment was sent with. */
        public Map<String, String> purchase;
    }

    public static class Data {
        public String country;
        public List<User> users;
        public List<Course> courses;
        public List<Enrollment> enrollments;
        /** The utm parameters that each visit was made with, in order. */
        public List<Map<String, String>> visits = new ArrayList<>();
    }

    private static final Pattern ID = Pattern.compile("/(fraud-users|courses)/(\\d+)(/enrollments)?");
    private static final Pattern MY_COURSES = Pattern.compile("/api-2\\.0/users/me/(archived-)?courses");

    public final Data data;
    private final Set<String> visitors = new HashSet<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    /** Starts the server on the host and port of the endpoint. */
    public StubApiServer(String endpoint) throws IOException {
        try (Reader seed = new FileReader("stubs/server/seed.json")) {
            data = gson.fromJson(seed, Data.class);
        }
        final URI uri = URI.create(endpoint);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Enrolls the user in the course, making the course first when it is unknown. */
    public synchronized Enrollment enroll(long userId, long courseId, boolean archived) {
        if (course(courseId) == null) {
            final Course course = new Course();
            course.id = courseId;
            data.courses.add(course);
        }
        final Enrollment enrollment = new Enrollment();
        enrollment.user = userId;
        enrollment.course = courseId;
        enrollment.archived = archived;
        data.enrollments.add(enrollment);
        return enrollment;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            answer = answer(exchange);
        } catch (StatusException e) {
            status = e.status;
            answer = Map.of();
        }
        final byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object answer(HttpExchange exchange) throws IOException, StatusException {
        final String path = exchange.getRequestURI().getPath();
        final boolean post = exchange.getRequestMethod().equals("POST");
        final Map<String, String> params = params(post ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery());
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final User me = data.users.stream().filter(u -> ("Bearer " + u.token).equals(authorization)).findFirst().orElse(null);
        final Matcher id = ID.matcher(path);
        final Matcher myCourses = MY_COURSES.matcher(path);
        if (path.equals("/users/me")) {
            return found(me, 401);
        } else if (path.equals("/visits") && post) {
            return visit(params, exchange.getRequestHeaders().getFirst("X-Visitor-Token"));
        } else if (id.matches() && id.group(1).equals("fraud-users")) {
            return found(data.users.stream().filter(u -> u.id == Long.parseLong(id.group(2)) && u.fraud).findFirst().orElse(null), 404);
        } else if (id.matches() && id.group(3) == null) {
            return found(course(Long.parseLong(id.group(2))), 404);
        } else if (id.matches() && post) {
            final long userId = found(me, 401).id;
            final Course course = found(course(Long.parseLong(id.group(2))), 404);
            enroll(userId, course.id, false).purchase = params;
            return course;
        } else if (myCourses.matches()) {
            return page(found(me, 401), myCourses.group(1) != null, Integer.parseInt(params.get("page")), Integer.parseInt(params.get("page_size")));
        }
        throw new StatusException(404);
    }

    /** A new visit, of the visitor whose token the request carries, or of a new one. */
    private Map<String, Object> visit(Map<String, String> utm, String visitor) {
        if (!visitors.contains(visitor)) {
            visitor = UUID.randomUUID().toString();
            visitors.add(visitor);
        }
        data.visits.add(utm);
        return Map.of("hash", UUID.randomUUID().toString(), "visitor", Map.of("hash", visitor), "country", Map.of("id", data.country));
    }

    private Map<String, Object> page(User user, boolean archived, int page, int pageSize) {
        final List<Course> courses = new ArrayList<>();
        for (Enrollment enrollment : data.enrollments) {
            if (enrollment.user == user.id && enrollment.archived == archived) {
                courses.add(course(enrollment.course));
            }
        }
        final int from = Math.min((page - 1) * pageSize, courses.size());
        return Map.of("count", courses.size(), "results", courses.subList(from, Math.min(from + pageSize, courses.size())));
    }

    private Course course(long id) {
        return data.courses.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private static <T> T found(T value, int statusWhenMissing) throws StatusException {
        if (value == null) {
            throw new StatusException(statusWhenMissing);
        }
        return value;
    }

    private static Map<String, String> params(String encoded) {
        final Map<String, String> params = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            final String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    private static class StatusException extends Exception {
        final int status;

        StatusException(int status) {
            this.status = status;
        }
    }
}
